package butterknife.internal;

/**
 * Test helper: ButterKnife lets one bound click through, then shuts clicks until its re-opening
 * runs on the main looper. A process starts with clicks open; tests share the process, and a test
 * that ends before the looper runs leaves them shut for the next ones.
 */
public final class ClickDebounce {
    private ClickDebounce() {
    }

    /** Opens bound clicks, as a fresh process has them. */
    public static void open() {
        DebouncingOnClickListener.enabled = true;
    }
}
