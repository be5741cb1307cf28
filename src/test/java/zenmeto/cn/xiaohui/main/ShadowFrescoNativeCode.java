package zenmeto.cn.xiaohui.main;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.NativeCodeSetup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Fresco's native library (imagepipeline, its native memory and JPEG transcoder), a
 * phone's part that this host can't load: Fresco runs on its Java code and memory instead. Its own
 * switch, {@link NativeCodeSetup}, stays off (Fresco.initialize sets it on again, so the shadow
 * answers it), and the pipeline takes its Java memory chunks, as PoolFactory does for that switch
 * (Fresco 2.6.0 takes the pipeline's chunk type from the config, where the switch isn't read).
 * The app's own config stays as it is.
 */
public final class ShadowFrescoNativeCode {
    private ShadowFrescoNativeCode() {
    }

    @Implements(NativeCodeSetup.class)
    public static class Switch {
        @Implementation
        protected static boolean getUseNativeCode() {
            return false;
        }
    }

    @Implements(ImagePipelineConfig.class)
    public static class Memory {
        @Implementation
        protected int getMemoryChunkType() {
            return MemoryChunkType.BUFFER_MEMORY;
        }
    }
}
