/*
 * Builds a support screen with two areas: a status card area (container_card) that shows one card
 * at a time, and a fixed list of website, phone and email options. onCreateView inflates the
 * binding, gets the activity-scoped view model, watches its status LiveData, adds the option cards
 * and subscribes to push notifications. onResume clears the status area, shows a loading card and
 * asks the view model to refresh, and each status or push type then swaps in a matching card.
 * currentView holds the card inflated most recently, so callers can attach listeners to it right
 * after a show method returns. onPause and onDestroyView end the view model's and the push
 * subscriptions.
 */
package app.support

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.analytics.AnalyticsEvent
import app.base.BaseFragment
import app.databinding.StatusBinding
import app.di.InjectorHolder
import app.home.BaseActivity
import app.lifecycle.LifecycleEvent
import app.model.FittingAction
import app.model.FittingStatus
import app.rx.bindUntilEvent
import app.util.SupportUtils
import app.viewmodels.support.FittingSupportViewModel
import app.viewmodels.support.SupportViewModelFactory

import com.lorlerio.app.R
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.core.model.fittings.Fitting

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The host is cast to BaseActivity for dialogs and to SupportActivity for push binding and
 * finishing, so it must extend SupportActivity for every path to run.
 */
class SupportFragment : BaseFragment() {

    /**
     * Set in observeViewModel from onCreateView; onPause and onResume use it, so they rely on
     * onCreateView having run first. It is scoped to the activity, so it outlives a recreated
     * fragment view.
     */
    private lateinit var supportViewModel: FittingSupportViewModel
    private lateinit var binding: StatusBinding
    /**
     * The show methods that inflate a status card store it here; addLoadingView does not, so it
     * never points at the loading card.
     */
    private var currentView: View? = null

    /**
     * Replaced on each subscribePushNotifications call and cleared in onDestroyView.
     */
    private var pushSubscription: Subscription? = null

    /**
     * Clear the container.
     */
    private fun clearContainer() {
        // Every status card path except showFittingDetails calls this first, so container_card
        // holds one card; it also drops the loading card added in onResume.
        binding.root.findViewById<LinearLayout>(R.id.container_card).removeAllViews()
    }

    private fun observeViewModel() {
        SupportViewModelFactory.prepare()
        // Passing requireActivity() makes the provider return the same instance to any fragment of
        // the same activity.
        supportViewModel =
            ViewModelProvider(
                requireActivity(),
                SupportViewModelFactory()
            ).get(FittingSupportViewModel::class.java)

        binding.viewModel = supportViewModel
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a new observer
        // receives the last status, which rebuilds the matching card after the view is recreated.
        supportViewModel.status.observe(viewLifecycleOwner, Observer {
            addStatusCard(it)
        })
    }

    /**
     * Only Invalid falls through to updateStatusView, which decides by message instead of status;
     * null builds nothing, which is the value onResetConfirmed sets.
     */
    private fun addStatusCard(fittingAction: FittingAction?) {
        when (fittingAction) {
            FittingAction.Request -> {
                showSetupPrompt()
            }
            FittingAction.Apply -> {
                showRemoteAdjustmentCard()
            }
            FittingAction.ResetToDefaultProfile -> {
                showResetCard()
            }
            FittingAction.Invalid -> {
                updateStatusView()
            }
            null -> {}
        }
    }

    /**
     * Add the option cards, each followed by a divider.
     */
    private fun addOptionViews() {
        // Cards are added as website, phone, email, each followed by its own divider, so the
        // container ends with three cards and three dividers.
        val optionsContainer = binding.root.findViewById<LinearLayout>(R.id.options_container)

        optionsContainer.addView(createWebsiteCard())
        optionsContainer.addView(createDivider(optionsContainer))

        optionsContainer.addView(createPermissionCard())
        optionsContainer.addView(createDivider(optionsContainer))

        optionsContainer.addView(createEmailCard())
        optionsContainer.addView(createDivider(optionsContainer))
    }

    /**
     * Picks the card by priority: an open fitting shows its details, otherwise a completed fitting
     * shows the remote adjustment card, otherwise the setup card. This method does not clear the
     * container itself; updateStatusView clears it before calling here.
     */
    private fun updateFittingState(withConnection: Boolean) {
        val fitting = supportViewModel.findOpenFitting()
        if (fitting != null) {
            showFittingDetails(fitting)
            if (!withConnection) {
                // currentView is the details card that showFittingDetails has just inflated, so
                // the connection notice appears on that card.
                currentView?.run {
                    findViewById<View>(R.id.connection_disabled).visibility = View.VISIBLE
                }
            }
            return
        }

        val completedFitting = supportViewModel.findCompletedFitting()
        if (completedFitting != null) {
            showRemoteAdjustmentCard()
            return
        }

        showSetupCard()
    }

    /**
     * Add the setup card to the linear layout.
     */
    private fun showSetupCard() {
        // showSetupPrompt already sets a listener on ripple_wrap; this adds a second one on
        // setup_button in the same card.
        showSetupPrompt()
        currentView?.run {
            findViewById<Button>(R.id.setup_button).setOnClickListener {
                onSetupClicked(it)
            }
        }
    }

    private fun onSetupClicked(view: View) {
        supportViewModel.showUnknownErrorDialog(requireContext())
    }

    private fun showConfirmDialog() {
        // Throws ClassCastException if the host does not extend BaseActivity.
        val activity = requireActivity() as BaseActivity
        // Arguments are four strings, then the confirm callback and then the cancel callback.
        activity.showConfirmDialog(
            activity.getString(R.string.status_confirm_title),
            activity.getString(R.string.status_confirm_title),
            activity.getString(R.string.status_confirm_explanation),
            activity.getString(R.string.status_confirm_directions),
            { dialog -> onResetConfirmed(activity, dialog) },
            { dialog -> dismissDialog(dialog) }
        )
    }

    private fun onResetConfirmed(activity: BaseActivity, dialog: DialogInterface) {
        // Setting status to null makes the observer take its empty branch, so no card is rebuilt
        // while the activity closes; setValue must run on the main thread, which dialog callbacks
        // do.
        supportViewModel.status.value = null
        supportViewModel.message.set(null)
        // The profile overview is started before the support activity is finished; the cast below
        // requires the host to be a SupportActivity.
        activity.startActivity(
            Intent(
                context,
                HearingProfileOverviewActivity::class.java
            )
        )
        (this.activity as SupportActivity).finishActivity()
        dialog.cancel()
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.cancel()
    }

    /**
     * Add the remote adjustment card to the linear layout.
     */
    private fun showRemoteAdjustmentCard() {
        clearContainer()

        val layout = binding.root.findViewById<LinearLayout>(R.id.container_card)
        val inflater = LayoutInflater.from(requireActivity())
        // options_container is passed only for layout params (attachToRoot is false); the card is
        // then added to container_card.
        currentView = inflater.inflate(R.layout.card_remote_adjustment, binding.root.findViewById<ViewGroup>(R.id.options_container),false)
        currentView?.run {
            findViewById<View>(R.id.ripple_wrap).setOnClickListener { onRemoteAdjustmentClick(it) }
            // The ?. skips this when the inflated card has no fitting_updated view.
            findViewById<TextView>(R.id.fitting_updated)?.visibility = View.VISIBLE
            layout.addView(currentView)
        }
    }

    private fun onRemoteAdjustmentClick(view: View) {
        // Both the activity and this fragment are handed over, so the view model can start the
        // next screen from either.
        supportViewModel.openProFittingApply(
            requireActivity(),
            this
        )
    }

    /**
     * Add the fitting details card to the linear layout.
     * @param fitting the related fitting
     */
    private fun showFittingDetails(fitting: Fitting?) {
        // Unlike the other card methods this does not clear container_card, so callers clear it
        // first.
        val layout = binding.root.findViewById<LinearLayout>(R.id.container_card)
        val inflater = LayoutInflater.from(requireActivity())
        currentView = inflater.inflate(R.layout.card_fitting_details, binding.root.findViewById<ViewGroup>(R.id.options_container), false)
        currentView?.run {
            val dateView = findViewById<TextView>(R.id.fitting_date)
            // With a null fitting the date view keeps the text it was inflated with.
            if (fitting != null) {
                // An empty or null created_at fills the placeholder with an empty string.
                // Otherwise Joda parses the string and prints an abbreviated month, day,
                // four-digit year, the word at, a two-digit 12-hour hour, minutes and an AM/PM
                // marker, using the default locale and time zone.
                dateView.text = getString(
                    R.string.fitting_sent_detail,
                    if (fitting.created_at.isNullOrEmpty()) "" else
                        DateTimeFormat.forPattern("MMM d, yyyy 'at' hh:mm a")
                            .print(DateTime(fitting.created_at))
                )
            }
            layout.addView(this)
        }
    }

    private fun handleNotificationType(type: String) {
        // Any other type string is ignored and leaves the current card in place.
        when (type) {
            "remote_adjustment_received" ->
                showRemoteAdjustmentCard()
            "reset_to_default_profile_received" ->
                showResetCard()
        }
    }

    /**
     * Add the fitting request card to the linear layout.
     */
    private fun showSetupPrompt() {
        clearContainer()

        val layout = binding.root.findViewById<LinearLayout>(R.id.container_card)
        val inflater = LayoutInflater.from(requireActivity())
        currentView =
            inflater.inflate(R.layout.card_fitting_request, binding.root.findViewById<ViewGroup>(R.id.options_container),false)
        currentView?.run {
            // Callers such as updateStatusView may replace this listener afterwards, because a
            // view keeps only its latest click listener.
            findViewById<View>(R.id.ripple_wrap).setOnClickListener { onSetupPromptClick(it) }
            layout.addView(this)
        }
    }

    private fun onSetupPromptClick(view: View) {
        supportViewModel.openProFittingRequest(
            requireActivity(),
            this
        )
    }

    /**
     * Adds a loading card to the container.
     */
    private fun addLoadingView() {
        // The loading card is neither stored in currentView nor preceded by a clear; the next
        // clearContainer removes it.
        val layout = binding.root.findViewById<LinearLayout>(R.id.container_card)
        val inflater = LayoutInflater.from(requireActivity())
        val loadingView =
            inflater.inflate(R.layout.loading_box, binding.root.findViewById<ViewGroup>(R.id.options_container),false)
        layout.addView(loadingView)
    }

    private fun showResetCard() {
        clearContainer()

        val containerCard = binding.root.findViewById<LinearLayout>(R.id.container_card)

        val inflater = LayoutInflater.from(requireActivity())
        currentView = inflater.inflate(R.layout.card_reset, binding.root.findViewById<ViewGroup>(R.id.options_container), false)
        currentView?.run {
            findViewById<View>(R.id.ripple_wrap).setOnClickListener { onResetCardClick(it) }
            containerCard.addView(this)
        }
    }

    private fun onResetCardClick(view: View) {
        supportViewModel.openResetToDefaultProfile(
            requireActivity(),
            this
        )
    }

    private fun showResetDialog() {
        val activity = requireActivity() as BaseActivity
        // The callbacks are in the same order as showConfirmDialog: the first starts a new
        // request, and the second only cancels.
        activity.showConfirmDialog(
            activity.getString(R.string.status_reset_title),
            activity.getString(R.string.status_retry_title),
            activity.getString(R.string.status_retry_explanation),
            activity.getString(R.string.status_retry_directions),
            { dialog ->
                onResetDialogConfirmed(activity, dialog)
            },
            { dialog -> cancelDialog(dialog) })
    }

    private fun cancelDialog(dialog: DialogInterface) {
        dialog.cancel()
    }

    /**
     * The dialog is cancelled before the request opens, and the BaseActivity is passed where
     * onSetupPromptClick passes the fragment.
     */
    private fun onResetDialogConfirmed(activity: BaseActivity, dialog: DialogInterface) {
        dialog.cancel()
        supportViewModel.openProFittingRequest(
            requireActivity(),
            activity
        )
    }

    /**
     * Create a card with the phone support information.
     * @return a view to insert in the support layout as a card
     */
    private fun createPermissionCard(): View {
        val view = inflateCard(
            R.string.card_support_phone_number,
            R.drawable.ic_phone_yellow_24dp
        )

        view.findViewById<View>(R.id.ripple_wrap).setOnClickListener { onPermissionCardClick(it) }
        return view
    }

    private fun onPermissionCardClick(view: View) {
        // A result of 1 shows a call confirmation, 2 dials directly, and any other result does
        // nothing.
        when (SupportUtils.checkPhonePermission(requireActivity(), 1)) {
            1 -> SupportUtils.showCallConfirmation(requireActivity())
            2 -> SupportUtils.dialSupportLine(requireActivity())
        }
    }

    /**
     * Create a divider for linear layouts.
     * @param parentView the parent view object
     * @return the divider
     */
    private fun createDivider(parentView: ViewGroup): View {
        // The parent supplies layout params only; the caller adds the divider itself.
        return layoutInflater.inflate(R.layout.horizontal_divider, parentView, false)
    }

    /**
     * Create a card with the help center information.
     * @return a view to insert in the support layout as a card
     */
    private fun createWebsiteCard(): View {
        val view = inflateCard(
            R.string.card_website,
            R.drawable.ic_website_24dp
        )
        view.findViewById<View>(R.id.ripple_wrap).setOnClickListener { openWebsite(it) }
        return view
    }

    /**
     * The analytics event is logged before the browser intent for the help center URL is launched.
     */
    private fun openWebsite(view: View) {
        InjectorHolder.getInjector()
            .mixpanelAPI
            .logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        val url = getString(R.string.help_center_url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Shared by the three option cards: it sets the icon and title, and each caller attaches its
     * own click handler to ripple_wrap. getText keeps any styling in the string resource.
     */
    private fun inflateCard(
        labelRes: Int,
        iconRes: Int
    ): View {
        val inflater = LayoutInflater.from(requireActivity())
        val view = inflater.inflate(R.layout.card_support_option, binding.root.findViewById<ViewGroup>(R.id.options_container), false)
        view.findViewById<ImageView>(R.id.cover_image).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                iconRes
            )
        )
        view.findViewById<TextView>(R.id.card_title).text = getText(labelRes)
        return view
    }

    /**
     * Create a card with the email information.
     * @return a view to insert in the support layout as a card
     */
    private fun createEmailCard(): View {
        val view = inflateCard(
            R.string.card_email,
            R.drawable.ic_email_blue_24dp
        )
        view.findViewById<View>(R.id.ripple_wrap).setOnClickListener { sendEmail(it) }
        return view
    }

    private fun sendEmail(view: View) {
        InjectorHolder.getInjector()
            .mixpanelAPI
            .logEvent(AnalyticsEvent.NamedEvent.SupportEmail)
        val emailUri =
            Uri.parse("mailto:" + getString(R.string.support_email_address))
        // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps; the chooser lets the
        // user pick one each time.
        val intent = Intent(Intent.ACTION_SENDTO, emailUri)
        /* Mail subject */
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.support_email_subject)
        )
        /* Mail body */
        intent.putExtra(Intent.EXTRA_TEXT, SupportUtils.buildEmailBody(requireContext()))
        startActivity(
            Intent.createChooser(
                intent,
                "Send email..."
            )
        )
    }

    private fun subscribePushNotifications() {
        // distinctUntilChanged skips a repeat of the same type, so the same card is not rebuilt
        // twice in a row. The stream lives until the fragment view is destroyed, and the host
        // must be a SupportActivity.
        pushSubscription?.unsubscribe()
        // The previous subscription is ended first, so a recreated view does not leave two streams
        // swapping cards. observeOn moves delivery to the main thread because the handlers inflate
        // and add views.
        pushSubscription = InjectorHolder.getInjector().sharedPreferencesService.devices
            .listenForPushNotification()
            .distinctUntilChanged()
            .bindUntilEvent(requireActivity() as SupportActivity, LifecycleEvent.DESTROY)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { s -> handleNotification(s) }
    }

    /**
     * Null items from the stream are dropped.
     */
    private fun handleNotification(s: String?) {
        s?.let {
            handleNotificationType(s)
        }
    }

    /**
     * The message field is read as a FittingStatus. For open the first stored fitting's details
     * are shown; two_week_trial and missing_test_result reuse the request card with a different
     * tap action; no_internet_connection runs updateFittingState(false), and any other value or
     * null runs it with true.
     */
    private fun updateStatusView() {
        clearContainer()
        when (supportViewModel.message.get() as FittingStatus?) {
            FittingStatus.open -> {
                // A null fittings list passes null, so the card shows without a date.
                showFittingDetails(supportViewModel.fittings?.get(0))
            }
            FittingStatus.two_week_trial -> {
                showSetupPrompt()
                currentView?.run {
                    // This replaces the request listener that showSetupPrompt set, so a tap opens
                    // the retry dialog instead.
                    findViewById<View>(R.id.ripple_wrap).setOnClickListener {
                        onStatusRetryClick(it)
                    }
                }
            }
            FittingStatus.missing_test_result -> {
                showSetupPrompt()
                currentView?.run {
                    findViewById<View>(R.id.ripple_wrap).setOnClickListener {
                        onConfirmClick(it)
                    }
                }
            }
            FittingStatus.no_internet_connection -> updateFittingState(false)
            else -> updateFittingState(true)
        }
    }

    private fun onStatusRetryClick(view: View) {
        showResetDialog()
    }

    private fun onConfirmClick(view: View) {
        showConfirmDialog()
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * @param inflater the LayoutInflater object to inflate views in the fragment
     * @param container the view group
     * @param savedInstanceState previously saved state
     * @return the resource view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container; the fragment returns binding.root for the framework to
        // attach.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.status,
            container,
            false
        )

        val isFeatureAvailable =
            InjectorHolder.getInjector().configurationService.canPersonalize
        // Only the banner and the status area are hidden; the observer, option cards and push
        // subscription are still set up, and status cards are still built into the hidden
        // container.
        if (!isFeatureAvailable) {
            binding.root.findViewById<TextView>(R.id.text_banner_subtitle).visibility = View.GONE
            binding.root.findViewById<View>(R.id.pro_banner).visibility = View.GONE
            binding.root.findViewById<LinearLayout>(R.id.container_card).visibility = View.GONE
        }
        // observeViewModel must run before anything that touches supportViewModel, including the
        // onResume that follows.
        observeViewModel()
        addOptionViews()
        subscribePushNotifications()
        return binding.root
    }

    override fun onDestroyView() {
        // Nulled so a later subscribePushNotifications starts with nothing left to unsubscribe.
        pushSubscription?.unsubscribe()
        pushSubscription = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Paired with refresh in onResume, so the view model's work runs only while the fragment
        // is resumed.
        supportViewModel.unsubscribeAll()
    }

    /**
     * Shows a loading card and refreshes the support state.
     */
    override fun onResume() {
        super.onResume()

        // The loading card stays until a status update builds a card through a path that clears
        // the container; a null status leaves it in place.
        clearContainer()
        /* Show the loading card */
        addLoadingView()
        /* Refresh the current local information */
        supportViewModel.refresh(requireContext())
    }
}
