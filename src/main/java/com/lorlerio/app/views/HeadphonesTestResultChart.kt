/*
 * A line chart of hearing-threshold results, with the left-ear series in peach and the right-ear
 * series in blue. The y axis runs in dB and is inverted, so larger levels plot lower. Horizontal
 * limit lines at the Severity levels are added in init, and onDraw fills the band between each
 * adjacent pair of those lines with that band's severity color before the chart itself is drawn.
 * Both public setters split results by ear and map each frequency to its index in
 * DallaLin.testFrequencies as the x value. They then hand the two entry lists to configureChart,
 * which rebuilds the data and axes.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.lorlerio.app.R
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import dallalin.model.DallaLin
import dallalin.model.DallaLinFrequency
import java.util.ArrayList
import severity.Severity

class HeadphonesTestResultChart(context: Context?, attrs: AttributeSet?) : LineChart(context, attrs) {

    private val rectCoords = FloatArray(4)
    private val barPaint = Paint()

    /**
     * Replaces all chart data and reapplies axis, label and animation settings on every call, so
     * it is safe to call once per new result.
     */
    private fun configureChart(leftEntries: ArrayList<Entry>, rightEntries: ArrayList<Entry>) {
        val leftDataSet = LineDataSet(leftEntries, resources.getString(R.string.hearing_test_headphones_dbhl))

        // Only the left series gets its icons shifted 3 units downward.
        leftDataSet.setIconsOffset(MPPointF(0f, 3f))

        val rightDataSet = LineDataSet(rightEntries, resources.getString(R.string.hearing_test_headphones_dbhl))

        leftDataSet.setLineWidth(3f)
        leftDataSet.setColor(ContextCompat.getColor(context, R.color.peach))
        leftDataSet.setDrawValues(false)
        leftDataSet.setDrawCircles(false)
        leftDataSet.setDrawCircleHole(false)

        rightDataSet.setLineWidth(3f)
        rightDataSet.setColor(ContextCompat.getColor(context, R.color.blue))
        rightDataSet.setDrawValues(false)
        rightDataSet.setDrawCircles(true)

        val dataSets = listOf(leftDataSet, rightDataSet)

        val lineData = LineData(dataSets)

        data = lineData

        // The inverted axis puts -10 dB at the top and 100 dB at the bottom.
        axisLeft.setInverted(true)

        // One empty slot is kept on each side, from -1 to size. The formatter labels those edge
        // positions with an empty string.
        xAxis.setAxisMinimum(-1f)
        xAxis.setAxisMaximum(DallaLin.testFrequencies.size.toFloat())

        axisLeft.setAxisMinimum(-10f)
        axisLeft.setAxisMaximum(100f)
        axisLeft.setGranularity(5f)

        xAxis.setGranularity(1f)

        axisLeft.setLabelCount(DallaLin.decibelLevels.size + 2)
        xAxis.setLabelCount(DallaLin.testFrequencies.size + 2)
        axisLeft.setTextSize(10f)
        xAxis.setTextSize(10f)

        axisRight.setEnabled(false)
        legend.setEnabled(false)
        description.setEnabled(false)

        // The extra 30 of top offset keeps room above the plot area.
        setExtraOffsets(0f, 30f, 0f, 0f)

        animateXY(1000, 1000)

        val axisLabelFormatter = AxisLabelFormatter()

        axisLeft.setValueFormatter(axisLabelFormatter)
        axisRight.setValueFormatter(axisLabelFormatter)
        xAxis.setValueFormatter(axisLabelFormatter)

        invalidate()
    }

    override fun init() {
        super.init()

        val array = Severity.levels()

        // One limit line per severity level. The first is black, and each later line uses the
        // first severity color resource.
        array.forEachIndexed { index: Int, limit: Float ->
            val limitLine = LimitLine(limit)

            if (index == 0) {
                limitLine.setLineColor(Color.BLACK)
            } else {
                limitLine.setLineColor(ContextCompat.getColor(context, Severity.colorResIds()[0]))
            }

            axisLeft.addLimitLine(limitLine)
        }
    }

    /**
     * A single Paint is reused across bands and only its color is changed, so no Paint is
     * allocated on each draw.
     */
    private fun paintForBand(band: Int): Paint {
        barPaint.style = Paint.Style.FILL
        barPaint.color = ContextCompat.getColor(context, Severity.colorResIds()[band])

        return barPaint
    }

    override fun onDraw(canvas: Canvas) {
        // The bands are drawn from the limit lines, not from the Severity levels again, so they
        // follow whatever lines the left axis currently holds.
        val yAxisLimitLines = mAxisLeft.limitLines
        val indexUpperLimit = yAxisLimitLines.size - 1

        // With n limit lines this draws n - 1 bands. With lines at levels a, b, c, band 0 spans a
        // to b in color 0 and band 1 spans b to c in color 1. Fewer than two lines draw nothing.
        for (i in 0..indexUpperLimit - 1) {
            val lowerLimitLine = yAxisLimitLines[i]
            val higherLimitLine = yAxisLimitLines[i + 1]

            val lowerLimitY: Float = lowerLimitLine.limit
            val higherLimitY: Float = higherLimitLine.limit

            // Only the y slots are set; the x slots are ignored because the rectangle always spans
            // the full content width.
            rectCoords[1] = lowerLimitY
            rectCoords[3] = higherLimitY

            // Converts the value pairs in place from chart units to pixels on the left-axis scale,
            // so the inversion is respected.
            mLeftAxisTransformer.pointValuesToPixel(rectCoords)

            canvas.drawRect(mViewPortHandler.contentLeft(), rectCoords[1], mViewPortHandler.contentRight(), rectCoords[3], paintForBand(i))
        }

        // Bands go down first, so the grid, limit lines and data series are painted over them.
        super.onDraw(canvas)
    }

    class AxisLabelFormatter : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            if (axis is XAxis) {
                // X values outside the frequencies list, such as the -1 and size padding slots,
                // get no label.
                if (value < 0) {
                    return ""
                }

                if (value >= DallaLin.frequencies.size) {
                    return ""
                }

                return DallaLin.frequencies[value.toInt()].toString()
            }

            // Y labels are truncated to whole numbers, so 7.5 becomes 7.
            return value.toInt().toString()
        }
    }

    fun setDallaLin(dallaLin: DallaLin) {
        val leftEntries = ArrayList<Entry>()
        val rightEntries = ArrayList<Entry>()

        // Results are split by the orientation code "L" or "R". Entries with any other code are
        // dropped.
        val leftResults: Map<DallaLinFrequency, Int> =
            dallaLin.results.filter { (k, _) ->
                k.orientation == "L"
            }

        val rightResults: Map<DallaLinFrequency, Int> =
            dallaLin.results.filter { (k, _) ->
                k.orientation == "R"
            }

        for ((k, v) in leftResults) {
            // x is the frequency's position in testFrequencies, or -1 when it is absent. y is the
            // stored level, and each entry gets a fixed drawable id for its ear.
            leftEntries.add(Entry(DallaLin.testFrequencies.indexOf(k.frequency).toFloat(), v.toFloat(), ContextCompat.getDrawable(context, 2131165502)))
        }

        for ((k, v) in rightResults) {
            rightEntries.add(Entry(DallaLin.testFrequencies.indexOf(k.frequency).toFloat(), v.toFloat(), ContextCompat.getDrawable(context, 2131165503)))
        }

        configureChart(leftEntries, rightEntries)
    }

    fun setDallaLinResult(dallaLin: HeadphonesDallaLinResult) {
        val leftEntries = ArrayList<Entry>()
        val rightEntries = ArrayList<Entry>()

        // Measurements use "left" and "right", not the "L" and "R" of DallaLin results.
        val leftResults: List<AudiogramMeasurement> = dallaLin.data.audiogram_measurements.filter { it.orientation == "left" }

        val rightResults: List<AudiogramMeasurement> = dallaLin.data.audiogram_measurements.filter { it.orientation == "right" }

        leftResults.forEach {
            // Destructuring takes the first component as frequency and the fifth as level.
            val (frequency, _, _, _, level) = it

            leftEntries.add(Entry(DallaLin.testFrequencies.indexOf(frequency).toFloat(), level.toFloat(), ContextCompat.getDrawable(context, 2131165502)))
        }

        rightResults.forEach {
            val (frequency, _, _, _, level) = it

            rightEntries.add(Entry(DallaLin.testFrequencies.indexOf(frequency).toFloat(), level.toFloat(), ContextCompat.getDrawable(context, 2131165503)))
        }

        configureChart(leftEntries, rightEntries)
    }
}
