package zenmeto.cn.xiaohui.im.widget.audio_record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

/**
 * The live waveform of a voice recording: each recorded sample added is drawn as a bar centred on
 * the middle line, the newest on the right; older samples scroll out on the left.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val samples = ArrayList<Short>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D7EFF") }
    private val barWidth = 3 * resources.displayMetrics.density

    /** Adds one sample and redraws. */
    fun addData(sample: Short) {
        samples.add(sample)
        val max = (width / (barWidth * 2)).toInt().coerceAtLeast(1)
        while (samples.size > max) samples.removeAt(0)
        invalidate()
    }

    /** Drops all samples. */
    fun clear() {
        samples.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val middle = height / 2f
        var x = width - samples.size * barWidth * 2
        for (sample in samples) {
            val half = (abs(sample.toInt()) / Short.MAX_VALUE.toFloat() * middle).coerceAtLeast(barWidth / 2)
            canvas.drawRect(x, middle - half, x + barWidth, middle + half, paint)
            x += barWidth * 2
        }
    }
}
