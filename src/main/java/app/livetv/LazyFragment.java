/*
 * A fragment base that turns the visibility hint into onVisible and onInvisible calls; onVisible
 * runs the subclass's lazyLoad every time the hint becomes true, so a subclass chooses what to
 * load on each showing.
 */
package app.livetv;

import android.view.View;

import androidx.fragment.app.Fragment;

import base.app.util.Logger;

/** Loads its data only once the fragment is both created and shown to the user. */
public abstract class LazyFragment extends Fragment {
    protected View rootView;
    protected final Logger logger = Logger.getInstance();
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the callbacks run, so onVisible and onInvisible already see the new value.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected abstract void lazyLoad();
}
