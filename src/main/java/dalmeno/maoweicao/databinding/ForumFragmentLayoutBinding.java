package dalmeno.maoweicao.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dalmeno.maoweicao.R;

/**
 * Binding for forum_fragment_layout. It has no variables, so nothing is ever bound beyond holding
 * the view references.
 */
public class ForumFragmentLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {

        sIncludes = null;

        // Maps view ids to slots in the bindings array. Slots 0 and 1 are the root and its child,
        // which are found by tag instead of id, so only slots 2 to 5 are listed here.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.suggestion_title_layout, 2);

        sViewsWithIds.put(R.id.forum_write_theme, 3);

        sViewsWithIds.put(R.id.refreshLayout, 4);

        sViewsWithIds.put(R.id.forum_list, 5);

    }

    public final RecyclerView forumList;

    public final ImageView forumWriteTheme;

    private final LinearLayout mboundView0;

    private final RelativeLayout mboundView1;

    public final SwipeRefreshLayout refreshLayout;

    public final RelativeLayout suggestionTitleLayout;

    /**
     * -1 sets every bit, so a new binding reports pending bindings until executeBindings runs.
     */
    private long mDirtyFlags = -1;

    public ForumFragmentLayoutBinding(DataBindingComponent bindingComponent, View root) {

        super(bindingComponent, root, 0);

        // 6 is the total slot count, 0 through 5, and must match the highest index used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);

        this.forumList = (RecyclerView) bindings[5];

        this.forumWriteTheme = (ImageView) bindings[3];

        this.mboundView0 = (LinearLayout) bindings[0];

        // The tag only served to locate this view during mapping. It is cleared afterwards.
        this.mboundView0.setTag(null);

        this.mboundView1 = (RelativeLayout) bindings[1];

        this.mboundView1.setTag(null);

        this.refreshLayout = (SwipeRefreshLayout) bindings[4];

        this.suggestionTitleLayout = (RelativeLayout) bindings[2];

        setRootTag(root);

        invalidateAll();

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {

            // Only bit 0x1 is used, because the layout has no variables or observed fields that
            // would need their own bits.
            mDirtyFlags = 0x1L;

        }

        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            // True while any dirty bit remains, meaning executeBindings has not yet run since the
            // last invalidation.
            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // Returning false tells the caller that this binding has no variable with that id.
        return false;

    }

    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;

    }

    @Override

    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {

            // The flags are read and cleared under the same lock, so an invalidateAll from another
            // thread is not lost between the two steps.
            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

    }

    /** Inflates and binds the layout without specifying a parent.
      *
      * @param inflater The LayoutInflater used to inflate the View.
      *
      * @return the layout binding for the inflated layout.
      */

    public static ForumFragmentLayoutBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, DataBindingUtil.getDefaultComponent());

    }

    /** Inflates and binds the layout without specifying a parent.
      *
      * @param inflater the LayoutInflater used to inflate the View.
      * @param bindingComponent The DataBindingComponent to use with the binding.
      *
      * @return the layout binding for the inflated layout.
      */

    public static ForumFragmentLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {

        // With a null parent, no LayoutParams are worked out for the root.
        return bind(inflater.inflate(R.layout.forum_fragment_layout, null, false), bindingComponent);

    }

    /** Inflates and binds the layout for a given {@link ViewGroup}.
      *
      * @param inflater The LayoutInflater used to inflate the View.
      * @param root Optional view to be the parent of the generated hierarchy (if attachToRoot is true),
      *             or else simply an object that provides a set of LayoutParams values for
      *             the root of the returned hierarchy. May be null.
      *
      * @return The inflated binding.
      */

    public static ForumFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {

        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());

    }
    /**
 * Inflates and binds the layout for a given {@link ViewGroup}.
 *
 * @param inflater The LayoutInflater used to inflate the View.
 * @param root Optional view to be the parent of the generated hierarchy (if attachToRoot is true),
 *             or else simply an object that provides a set of LayoutParams values for
 *             the root of the returned hierarchy. May be null.
 * @param attachToRoot true to attach the newly generated hierarchy to the provided root, false otherwise.
 * @param bindingComponent The DataBindingComponent to use with the binding.
 *
 * @return The inflated binding.
 */

    public static ForumFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {

        return (ForumFragmentLayoutBinding)DataBindingUtil.<ForumFragmentLayoutBinding>inflate(inflater, R.layout.forum_fragment_layout, root, attachToRoot, bindingComponent);

    }

    public static ForumFragmentLayoutBinding bind(View view) {

        return bind(view, DataBindingUtil.getDefaultComponent());

    }

    public static ForumFragmentLayoutBinding bind(View view, DataBindingComponent bindingComponent) {

        // Only the root inflated from forum_fragment_layout carries this tag. Any other view is
        // refused with a RuntimeException, and so is a view with no tag.
        if (!"layout/forum_fragment_layout_0".equals(view.getTag())) {

            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());

        }

        return new ForumFragmentLayoutBinding(bindingComponent, view);

    }

}
