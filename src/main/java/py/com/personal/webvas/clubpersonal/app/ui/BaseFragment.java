/*
 * Base fragment that runs its own RoboSpice manager from attach to detach. When hosted by a
 * BaseActivity, it borrows the activity's loading view and coordinator view. onLoadingProgress
 * swaps those two views or falls back to a toast. It records the state in loading so that
 * setUserVisibleHint can apply it again whenever visibility changes.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

public class BaseFragment extends Fragment {

    protected View loadingView;
    protected View mainView;
    protected int startCount = 0;
    /**
     * Last state passed to onLoadingProgress; setUserVisibleHint applies it again.
     */
    protected boolean loading;

    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(activity);
        try {
            // Other hosts leave both views null, so loading then shows as a toast.
            if(activity instanceof BaseActivity) {
                setLoadingView(((BaseActivity) activity).getLoadingView());
                setMainView(((BaseActivity) activity).getCoordinatorView());
            }
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " is not an instance of BaseActivity");
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops only a manager that onAttach started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onStart() {
        startCount++;
        super.onStart();
    }

    public View getLoadingView() {
        return loadingView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onLoadingProgress(loading);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    protected void onLoadingProgress(boolean showLoading) {
        if(mainView == null || loadingView == null) {
            if (showLoading) {
                loading = true;
                Toast.makeText(getActivity(), "Cargando...", Toast.LENGTH_SHORT).show();
            } else {
                loading = false;
            }
        } else {
            if (showLoading) {
                loading = true;
                // INVISIBLE keeps the main view's layout space. The loading view appears only
                // while getUserVisibleHint is true, and a later setUserVisibleHint(true) shows it
                // by applying loading again.
                mainView.setVisibility(View.INVISIBLE);
                if(getUserVisibleHint()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                loading = false;
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showError(View view, String message, Integer resourceActionText, View.OnClickListener clickHandler) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (resourceActionText != null) {
            snackbar.setAction(resourceActionText, clickHandler);
        }
        snackbar.show();
    }

    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void performOnStartedAction() {
    }
}
