package com.lorlerio.app.views

import C2.g_2
import C2.h_2
import C2.i_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.lorlerio.app.R
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.github.mikephil.charting.charts.c_2
import dallalin.model.DallaLin
import dallalin.model.DallaLinFrequency
import java.util.ArrayList
import severity.Severity

class HeadphonesTestResultChart(context: Context?, attrs: AttributeSet?) : c_2(context, attrs) {

    private val rectCoords = FloatArray(4)
    private val barPaint = Paint()

    private fun configureChart(leftEntries: ArrayList<g_2>, rightEntries: ArrayList<g_2>) {
        val leftDataSet = i_2(leftEntries, resources.getString(R.string.hearing_test_headphones_dbhl))

        leftDataSet.d0(J2.c_2(0f, 3f))

        val rightDataSet = i_2(rightEntries, resources.getString(R.string.hearing_test_headphones_dbhl))

        leftDataSet.k0(3f)
        leftDataSet.b0(ContextCompat.getColor(context, R.color.peach))
        leftDataSet.c0(false)
        leftDataSet.l0(false)
        leftDataSet.m0(false)

        rightDataSet.k0(3f)
        rightDataSet.b0(ContextCompat.getColor(context, R.color.blue))
        rightDataSet.c0(false)
        rightDataSet.l0(true)

        val dataSets = listOf(leftDataSet, rightDataSet)

        val lineData = h_2(dataSets)

        data = lineData

        axisLeft.X(true)

        xAxis.F(-1f)
        // The x range from -1 to frequencies.size leaves one empty slot on each side of points 0
        // to size - 1.
        xAxis.E(DallaLin.frequencies.size.toFloat())

        axisLeft.F(-10f)
        axisLeft.E(100f)
        axisLeft.G(5f)

        xAxis.G(1f)

        axisLeft.H(DallaLin.decibelLevels.size + 2)
        xAxis.H(DallaLin.frequencies.size + 2)
        axisLeft.h(10f)
        xAxis.h(10f)

        axisRight.g(false)
        legend.g(false)
        description.g(false)

        o(0f, 30f, 0f, 0f)

        b(1000, 1000)

        val axisLabelFormatter = AxisLabelFormatter()

        axisLeft.I(axisLabelFormatter)
        axisRight.I(axisLabelFormatter)
        xAxis.I(axisLabelFormatter)

        invalidate()
    }

    override fun j() {
        super.j()

        val array = Severity.levels()

        // The line at index 0 is black. All others use the color at index 0 of
        // Severity.colorResIds().
        array.forEachIndexed { index: Int, limit: Float ->
            val limitLine = B2.g_2(limit)

            if (index == 0) {
                limitLine.p(Color.BLACK)
            } else {
                limitLine.p(ContextCompat.getColor(context, Severity.colorResIds()[0]))
            }

            axisLeft.i(limitLine)
        }
    }

    /**
     * A single Paint is reused for every band, so the returned object changes on the next call.
     */
    private fun paintForBand(band: Int): Paint {
        barPaint.style = Paint.Style.FILL
        barPaint.color = ContextCompat.getColor(context, Severity.colorResIds()[band])

        return barPaint
    }

    override fun onDraw(canvas: Canvas) {
        val yAxisLimitLines = j0.t()
        val indexUpperLimit = yAxisLimitLines.size - 1

        // Fills the band between each consecutive pair of lines, n lines giving n - 1 bands. Band
        // i uses Severity.colorResIds()[i], and fewer than two lines draw nothing.
        for (i in 0..indexUpperLimit - 1) {
            val lowerLimitLine = yAxisLimitLines[i]
            val higherLimitLine = yAxisLimitLines[i + 1]

            val lowerLimitY: Float = lowerLimitLine.l()
            val higherLimitY: Float = higherLimitLine.l()

            rectCoords[1] = lowerLimitY
            rectCoords[3] = higherLimitY

            n0.h(rectCoords)

            canvas.drawRect(E.h(), rectCoords[1], E.i(), rectCoords[3], paintForBand(i))
        }

        // Called after the bands so the chart is painted over them.
        super.onDraw(canvas)
    }

    class AxisLabelFormatter : D2.e_2() {
        override fun a(value: Float, axis: B2.a_2?): String {
            // Values map to frequencies by index. Values outside 0 until size get an empty label,
            // so the padding slots -1 and size stay blank.
            if (axis is B2.h_2) {
                if (value < 0) {
                    return ""
                }

                if (value >= DallaLin.frequencies.size) {
                    return ""
                }

                return DallaLin.frequencies[value.toInt()].toString()
            }

            // Fractions are truncated: 2.5 shows as "2".
            return value.toInt().toString()
        }
    }

    fun setDallaLin(dallaLin: DallaLin) {
        val leftEntries = ArrayList<g_2>()
        val rightEntries = ArrayList<g_2>()

        // Only orientations "L" and "R" are plotted; any other entry is dropped.
        val leftResults: Map<DallaLinFrequency, Int> =
            dallaLin.results.filter { (k, _) ->
                k.orientation == "L"
            }

        val rightResults: Map<DallaLinFrequency, Int> =
            dallaLin.results.filter { (k, _) ->
                k.orientation == "R"
            }

        for ((k, v) in leftResults) {
            // x is the frequency's index, so points are evenly spaced whatever their Hz. An
            // unknown frequency gives indexOf -1 and lands on the blank slot at -1.
            leftEntries.add(g_2(DallaLin.frequencies.indexOf(k.frequency).toFloat(), v.toFloat(), ContextCompat.getDrawable(context, 2131165502)))
        }

        for ((k, v) in rightResults) {
            rightEntries.add(g_2(DallaLin.frequencies.indexOf(k.frequency).toFloat(), v.toFloat(), ContextCompat.getDrawable(context, 2131165503)))
        }

        configureChart(leftEntries, rightEntries)
    }

    fun setDallaLinResult(dallaLin: HeadphonesDallaLinResult) {
        val leftEntries = ArrayList<g_2>()
        val rightEntries = ArrayList<g_2>()

        // Measurements use "left" and "right", not the "L" and "R" of DallaLin results.
        val leftResults: List<AudiogramMeasurement> = dallaLin.data.audiogram_measurements.filter { it.orientation == "left" }

        val rightResults: List<AudiogramMeasurement> = dallaLin.data.audiogram_measurements.filter { it.orientation == "right" }

        leftResults.forEach {
            // Destructuring is by position: the first component is read as frequency and the fifth
            // as level, so reordering the class's properties changes what is plotted.
            val (frequency, _, _, _, level) = it

            leftEntries.add(g_2(DallaLin.frequencies.indexOf(frequency).toFloat(), level.toFloat(), ContextCompat.getDrawable(context, 2131165502)))
        }

        rightResults.forEach {
            val (frequency, _, _, _, level) = it

            rightEntries.add(g_2(DallaLin.frequencies.indexOf(frequency).toFloat(), level.toFloat(), ContextCompat.getDrawable(context, 2131165503)))
        }

        configureChart(leftEntries, rightEntries)
    }
}
