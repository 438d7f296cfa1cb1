/*
 * Displays the stored headphone test result as a tabbed, swipeable pager with a coloured summary
 * line. Each onResume first checks for a result and starts the test screen if there is none, then
 * calls setupResultsPager. That method builds four pages: the result chart, a left and a right
 * severity view, and an info page with links. It then binds the tabs and buttons and calls
 * showSummaryText. showSummaryText fills a string template and colours the severity words and ear
 * names through highlightKeyword. The pager's auto-scroll stops when the user touches it or when
 * the activity pauses.
 */
package com.lorlerio.app.activities.headphones

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import carousel.ViewListPagerAdapter
import app.databinding.ScrollTabsBinding
import app.di.InjectorHolder
import app.home.BaseActivity
import com.lorlerio.app.views.HeadphonesTestResultChart
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import ui.severity.Severity
import ui.severity.SeverityView

class HeadphonesDashboardExistingResultsActivity : BaseActivity() {
  private lateinit var binding: ScrollTabsBinding

  /**
   * Colours only the first case-sensitive occurrence of keyword, and assumes summary holds value
   * starting at index 0. For example, value "mild in both ears" with keyword "both ears" gives
   * indexOf 8 and a span from 8 to 17. The keyword must occur in value, because indexOf returns -1
   * when it does not.
   */
  private fun highlightKeyword(
      value: String,
      summmary: SpannableStringBuilder,
      color: Int,
      keyword: String
  ) {
    summmary.setSpan(
        ForegroundColorSpan(color),
        value.indexOf(keyword, 0, false),
        value.indexOf(keyword, 0, false) + keyword.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
  }

  private fun showUserName(dallaLinResult: HeadphonesDallaLinResult) {
    // The headline template is filled with the first name from the result data.
    binding.titleText.text = this
        .getString(
            R.string.your_results_headline_label,
            dallaLinResult.data.user_first_name
        )
  }

  private fun createInfoHeader(): View {
    val detailRowView = View.inflate(this, R.layout.detail_row, null)
    // Each link view is wired up only if the inflated detail_row layout actually contains it.
    val read_more_interpret_audiogram = detailRowView.findViewById<View>(R.id.read_more_interpret_audiogram)

    if (read_more_interpret_audiogram != null) {
      read_more_interpret_audiogram
          .setOnClickListener {
            openAudiogramInterpretation(this, it)
          }
    }

    val show_privacy_policy = detailRowView.findViewById<View>(R.id.show_privacy_policy)
    if (show_privacy_policy != null) {
      show_privacy_policy
          .setOnClickListener {
            // Opens the privacy link from resources in whichever app handles ACTION_VIEW for that
            // URI.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link))))
          }
    }

    return detailRowView
  }

  private fun openAudiogramInterpretation(
      activity: HeadphonesDashboardExistingResultsActivity,
      it: View?
  ) {
    activity.startActivity(
        Intent(
            activity,
            HeadphonesDashboardInterpretingYourAudiogramActivity::class.java
        )
    )
  }

  private fun openContactPage(
      activity: HeadphonesDashboardExistingResultsActivity,
      it: View?
  ) {
    val intent = Intent(Intent.ACTION_VIEW)

    intent.data = Uri.parse("https://www.hearing-vendor.example/en/content/contact")
    activity.startActivity(intent)
  }

  private fun setupResultsPager() {
    val dallaLinResult = InjectorHolder
        .getInjector()
        .sharedPreferencesService
        .preferences
        .headphoneDallaLinResult

    val resultChartView = View.inflate(this, R.layout.headphones_hearing_test_result_flat_severity_chart, null)

    val leftSeverityView = SeverityView(this)
    leftSeverityView.orientation = "left"
    leftSeverityView.severity = Severity.find(
        dallaLinResult?.data?.severity_level?.orientation_left ?: ""
    )

    val rightSeverityView = SeverityView(this)
    rightSeverityView.orientation = "right"
    rightSeverityView.severity = Severity.find(
        dallaLinResult?.data?.severity_level?.orientation_right ?: ""
    )

    val detailView1 = resultChartView.findViewById<HeadphonesTestResultChart>(R.id.chart)
    // The info page is built whether or not a result exists. Only the chart and the headline
    // depend on the result being present.
    val detailView7 = this.createInfoHeader()

    if (dallaLinResult != null) {
      detailView1.setDallaLinResult(dallaLinResult)

      showUserName(dallaLinResult)
    }

    // The list order fixes the page and tab order: chart, left ear, right ear, info.
    binding.pager.adapter = ViewListPagerAdapter(
        this,
        listOf(resultChartView, leftSeverityView, rightSeverityView, detailView7)
    )

    // Builds one tab per adapter page and keeps the tab selection and the pager in sync.
    binding.tabLayout.setupWithViewPager(binding.pager)

    binding.firstButton.setOnClickListener {
      returnToDashboard(this, it)
    }
    binding.secondButton.setOnClickListener {
      openWhatCanIDo(this, it)
    }
    // onChartTouched returns false and so leaves the event unconsumed. The pager therefore still
    // swipes after its auto-scroll has been stopped.
    binding.pager.setOnTouchListener { view, event ->
      onChartTouched(this, view, event)
    }

    showSummaryText(dallaLinResult)
  }

  private fun returnToDashboard(
      activity: HeadphonesDashboardExistingResultsActivity,
      it: View
  ) {
    activity.startActivity(
        Intent(
            activity,
            HeadphonesDashboardActivity::class.java
        )
    )
    // Starts a new dashboard and finishes this screen, rather than just going back to an existing
    // dashboard.
    activity.finish()
  }

  private fun openWhatCanIDo(
      activity: HeadphonesDashboardExistingResultsActivity,
      it: View
  ) {
    activity.startActivity(
        Intent(
            activity,
            HeadphonesWhatCanIDoActivity::class.java
        )
    )
  }

  private fun onChartTouched(
      activity: HeadphonesDashboardExistingResultsActivity,
      view: View,
      event: MotionEvent
  ): Boolean {
    activity.binding.pager.stopAutoScroll()
    return false
  }

  private fun showSummaryText(dallaLinResult: HeadphonesDallaLinResult?) {
    if (dallaLinResult == null) {
      return
    }

    val leftSeverityDescription = dallaLinResult.friendlySeverityDesc(
        dallaLinResult.data.severity_level.orientation_left
    ) ?: ""

    val rightSeverityDescription = dallaLinResult.friendlySeverityDesc(
        dallaLinResult.data.severity_level.orientation_right
    ) ?: ""

    val leftEarColor = ContextCompat.getColor(this, R.color.left_ear)
    val rightEarColor = ContextCompat.getColor(this, R.color.right_ear)
    val summaryColor = ContextCompat.getColor(this, R.color.summary_text)

    val summary = SpannableStringBuilder()

    // Equal descriptions use the single "both ears" template with one severity highlighted.
    // Different descriptions, for example "mild" and "moderate", use the per-ear template. That
    // template highlights each severity and colours "left ear" and "right ear" in their own ear
    // colours.
    if (leftSeverityDescription == rightSeverityDescription) {
      val value = this.getString(
          R.string.summary_label_template_indicates_severity_level_in_both,
          leftSeverityDescription
      )
      summary.append(value)

      highlightKeyword(value, summary, summaryColor, leftSeverityDescription)
      // These English literals are matched against the resolved template, so they are coloured
      // only if the template text contains them.
      highlightKeyword(value, summary, summaryColor, "both ears")
    } else {
      val value = this
          .getString(
              R.string.summary_label_template_indicates_severity_level_per_ear,
              leftSeverityDescription,
              rightSeverityDescription
          )

      summary.append(value)

      highlightKeyword(value, summary, summaryColor, leftSeverityDescription)
      highlightKeyword(value, summary, summaryColor, rightSeverityDescription)
      highlightKeyword(value, summary, leftEarColor, "left ear")
      highlightKeyword(value, summary, rightEarColor, "right ear")
    }

    binding.subtitleText.text = summary
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ScrollTabsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val panelRoot = binding.root
    applyTopInsets(panelRoot)
  }

  override fun onPause() {
    super.onPause()
    // Auto-scroll is stopped while the screen is not visible.
    binding.pager.stopAutoScroll()
  }

  override fun onResume() {
    super.onResume()

    // A missing result starts the test screen, but this method still goes on to build the pager
    // below, leaving the chart, headline and summary unfilled.
    if (!InjectorHolder
            .getInjector()
            .sharedPreferencesService
            .preferences
            .hasHeadphoneDallaLinResult()
    ) {
      startActivity(
          Intent(
              this,
              HeadphonesDallaLinActivity::class.java
          )
      )
    }

    // Runs on every resume, so a result saved by the test screen is shown when the user comes
    // back.
    setupResultsPager()
  }

}
