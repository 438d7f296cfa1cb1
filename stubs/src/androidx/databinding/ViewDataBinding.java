// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime, not served).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import androidx.viewbinding.ViewBinding;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings: holds the root, watches the observables and live data that
 * executeBindings reads (one slot per local field), and reruns executeBindings on the main
 * thread after a change.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();
    /**
     * Reruns are posted to the main looper's Handler in this stub, whereas the library on newer
     * SDK levels schedules them as a Choreographer frame callback, so here a rebind runs at the
     * next message rather than before the next frame.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final Object[] watched;
    private final Object[] listeners;
    private boolean pendingRebind;
    private boolean rebindHalted;
    private boolean executing;
    private LifecycleOwner lifecycleOwner;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /** Runs the rebinds that were held back while the owner was not started. */
    private final LifecycleEventObserver startListener = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                executePendingBindings();
            }
        }
    };

    /**
     * This stub ignores bindingComponent, whereas the library keeps it for the generated code to
     * use.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.watched = new Object[localFieldCount];
        this.listeners = new Object[localFieldCount];
    }

    @Override
    public View getRoot() {
        return root;
    }

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /**
     * This does nothing in this stub, whereas in the library it is abstract and each generated
     * binding marks all its expressions dirty and requests a rebind.
     */
    public void invalidateAll() {
    }

    /**
     * This always returns false in this stub, whereas in the library it is abstract and each
     * generated binding stores the variables it knows.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Live data is observed for this owner; rebinding waits until it is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(startListener);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(startListener);
        }
        for (int i = 0; i < watched.length; i++) {
            if (watched[i] instanceof LiveData) {
                LiveData<?> data = (LiveData<?>) watched[i];
                unregisterFrom(i);
                updateLiveDataRegistration(i, data);
            }
        }
    }

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        rebindHalted = false;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Schedules executePendingBindings on the main thread (once, however often it is asked); while
     * the lifecycle owner is not started, the bindings wait for its start instead.
     */
    protected void requestRebind() {
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        MAIN.post(rebind);
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (rebindHalted) {
            return;
        }
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    protected boolean unregisterFrom(int localFieldId) {
        Object old = watched[localFieldId];
        Object listener = listeners[localFieldId];
        watched[localFieldId] = null;
        listeners[localFieldId] = null;
        if (old instanceof Observable) {
            ((Observable) old).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) listener);
        } else if (old instanceof LiveData) {
            @SuppressWarnings("unchecked")
            LiveData<Object> data = (LiveData<Object>) old;
            data.removeObserver((Observer<Object>) listener);
        }
        return old != null;
    }

    /** Watches observable in slot localFieldId (null stops watching); true if the slot changed. */
    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (observable == watched[localFieldId]) {
            return false;
        }
        unregisterFrom(localFieldId);
        if (observable == null) {
            return true;
        }
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                handleFieldChange(localFieldId, sender, propertyId);
            }
        };
        watched[localFieldId] = observable;
        listeners[localFieldId] = callback;
        observable.addOnPropertyChangedCallback(callback);
        return true;
    }

    /** Watches live data in slot localFieldId for the lifecycle owner (null stops watching). */
    protected boolean updateLiveDataRegistration(final int localFieldId, final LiveData<?> liveData) {
        if (liveData == watched[localFieldId]) {
            return false;
        }
        unregisterFrom(localFieldId);
        if (liveData == null) {
            return true;
        }
        watched[localFieldId] = liveData;
        if (lifecycleOwner != null) {
            Observer<Object> observer = new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    handleFieldChange(localFieldId, liveData, 0);
                }
            };
            listeners[localFieldId] = observer;
            @SuppressWarnings("unchecked")
            LiveData<Object> data = (LiveData<Object>) liveData;
            data.observe(lifecycleOwner, observer);
        }
        return true;
    }

    public void unbind() {
        for (int i = 0; i < watched.length; i++) {
            unregisterFrom(i);
        }
    }

    /**
     * This stub records the binding in a static weak map keyed by the view, whereas the library
     * stores it in the view's own tag; the view's getTag here is left as it is.
     */
    protected void setRootTag(View view) {
        BINDINGS.put(view, this);
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            setRootTag(view);
        }
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : BINDINGS.get(view);
    }

    /**
     * Collects the views of a bound layout into numBindings slots: the root is slot 0 unless its
     * tag names another; a view tagged "binding_N" is slot N; a view whose id is a key of
     * viewsWithIds is the slot mapped to it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // This stub ignores the includes and bindingComponent arguments, whereas the library also
        // binds included layouts into their slots.
        Object[] bindings = new Object[numBindings];
        int rootIndex = slotOf(root, viewsWithIds);
        bindings[rootIndex < 0 ? 0 : rootIndex] = root;
        if (root instanceof ViewGroup) {
            collect((ViewGroup) root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void collect(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int index = slotOf(child, viewsWithIds);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = child;
            }
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, bindings, viewsWithIds);
            }
        }
    }

    private static int slotOf(View view, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (text.startsWith("binding_") || text.startsWith("layout/")) {
                int underscore = text.lastIndexOf('_');
                try {
                    return Integer.parseInt(text.substring(underscore + 1));
                } catch (NumberFormatException ignored) {
                    // not a slot tag
                }
            }
        }
        if (viewsWithIds != null && view.getId() != View.NO_ID) {
            return viewsWithIds.get(view.getId(), -1);
        }
        return -1;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(view, layoutId, (DataBindingComponent) bindingComponent);
    }

    /** The SDK level the app runs on; bindings guard newer view setters with it. */
    protected static int getBuildSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static long safeUnbox(Long boxed) {
        return boxed == null ? 0L : boxed;
    }

    public static float safeUnbox(Float boxed) {
        return boxed == null ? 0f : boxed;
    }

    public static double safeUnbox(Double boxed) {
        return boxed == null ? 0d : boxed;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    /** The layouts included in a bound layout; the app's bindings pass none. */
    protected static class IncludedLayouts {
    }
}
