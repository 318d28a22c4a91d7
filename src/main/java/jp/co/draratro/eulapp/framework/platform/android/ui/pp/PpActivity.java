/*
 * Runs a sequence of agreement pages inside one fragment container. onCreate builds a PageFlow
 * from country-based preferences and an agreement handler supplied by the application, then adds
 * the launch fragment. Each fragment calls one of the attach methods while attaching, and gets
 * back a LaunchStage or an ItemStage wired to the PageFlow. Because this activity is passed to
 * PageFlow as its FlowListener, onStep stacks the fragment for the next item and onComplete starts
 * the application's callback. Back and up presses step the flow back and pop one fragment, and the
 * activity finishes once only the launch fragment is left.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.pp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import agreement.AgreementController;
import androidx.appcompat.app.ActionBar;
import app.webview.Callback;
import app.util.MainThreadExecutor;
import app.eula.flow.FlowItem;
import app.eula.flow.FlowListener;
import app.eula.flow.ItemStage;
import app.eula.flow.ItemView;
import app.eula.flow.LaunchStage;
import app.eula.flow.PageFlow;
import app.eula.flow.StageView;
import logging.Logger;
import network.ConnectivityChecker;
import settings.prefs.EulaPreferences;
import app.net.probe.UrlReachabilityChecker;
import app.ui.theme.AppHost;
import app.ui.theme.BaseThemeActivity;
import app.ui.theme.IdRes;
import app.ui.theme.LayoutRes;
import app.ui.theme.StringRes;

/**
 * The base {@link android.app.Activity} implementation of the eula screen
 * (PP).
 */
public class PpActivity extends BaseThemeActivity implements PpContentFragment.PpContentHost,
        PpTextFragment.PpTextHost, PpTextFragmentAlt.PpTextAltHost, FlowListener {
    public static final String TAG = "[SRT] " + PpActivity.class.getSimpleName();

    /**
     * Built in onCreate after super.onCreate; attach calls made before that point find it null.
     */
    public PageFlow presenter;

    public static PageFlow getPresenter(PpActivity activity) {
        return activity.presenter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.pp);
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(StringRes.title);

        EulaPreferences eulaPreferences = new EulaPreferences(this,
                ((AppHost) getApplication()).getCountrySelection());

        presenter = new PageFlow(this, eulaPreferences,
                ((AppHost) getApplication()).createAgreementHandler());

        if (savedInstanceState != null) {
            // Drop the restored back stack before showing the initial screen again.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The launch fragment becomes back stack entry 1, and the back handler never pops that
        // entry.
        launchInitialScreen();

        // The flow is moved back first, then the stack is checked. Example: launch plus two item
        // pages gives 3 entries; back pops to 2 and re-performs the first item page, back again
        // pops to the launch fragment, and a third back finishes the activity, though moveBack is
        // still called.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getPresenter(PpActivity.this).moveBack();
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    fragmentManager.popBackStackImmediate();
                    // The fragment now showing is treated as a Callback; only the launch content
                    // fragment gets the title back, because onStep blanks the title for item
                    // pages.
                    Callback callback = (Callback) fragmentManager.findFragmentById(IdRes.container);
                    if (callback instanceof PpContentFragment) {
                        setTitle(StringRes.title);
                    }
                    callback.perform();
                } else {
                    PpActivity.this.finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same dispatcher, so it follows the pop-or-finish logic
        // above.
        if (android.R.id.home == item.getItemId()){
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void attach(final ItemView view) {
        // Returns without giving the view a stage when the flow does not exist yet.
        if (presenter == null) {
            return;
        }
        // attach the view to the model
        view.onValue(
            new ItemStage(view,
                presenter,
                AgreementController.getInstance(MainThreadExecutor.getDefault()),
                new ConnectivityChecker(this),
                presenter.currentItem()));
    }

    @Override
    public void attach(final StageView view) {
        // attach the view to the model
        view.onValue(
                new LaunchStage(view,
                        presenter,
                        new UrlReachabilityChecker(new ConnectivityChecker(this)),
                        AgreementController.getInstance(MainThreadExecutor.getDefault())));
    }

    @Override
    public void onStep() {

        setTitle("");
        // The old page's onDestroyView is called directly while its fragment stays on the stack,
        // because the new page is added on top rather than replacing it.
        getSupportFragmentManager().findFragmentById(IdRes.container).onDestroyView();

        FlowItem item = presenter.currentItem();
        boolean isLast = presenter.isLast();

        if (item != null) {
            Fragment fragment;
            // Single-option items use the PP page factory and multi-option items use the EULA page
            // factory; both are tagged "pp" plus the item key, so key 3 gives "pp3".
            if (!item.isMultiOption()) {
                fragment = ((AppHost) getApplication()).createPpPage(item, isLast);
                addFragment(fragment, "pp" + item.getKey());
            } else {
                fragment = ((AppHost) getApplication()).createEulaPage(item, isLast);
                addFragment(fragment, "pp" + item.getKey());
            }
        } else {
            // With no current item, nothing is added and the title stays blank.
            Logger.log(TAG, "elvoLinInfo is empty");
        }

    }

    public final void addFragment(final Fragment fragment, final String tag) {
        Logger.log(TAG, "addFragment()");

        // Each page is one back stack entry, which the back handler pops; commitAllowingStateLoss
        // lets the commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(tag)
                .add(IdRes.container, fragment)
                .commitAllowingStateLoss();
    }

    public final void launchInitialScreen() {
        Logger.log(TAG, "launchInitialScreen()");

        Fragment fragment = ((AppHost) getApplication()).getPpPageFactory();
        addFragment(fragment, "pp");
    }


    @Override
    public void onComplete() {
        AppHost app = (AppHost) this.getApplication();
        // The activity is left running; whatever follows is up to the callback the application
        // creates.
        app.createCallback().start();
    }
}
