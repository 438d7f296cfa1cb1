/*
 * Forwards each text change reported through the data-binding adapter to a shared Listener, adding
 * the viewId fixed at construction so one Listener can tell fields apart.
 */
package com.lorlerio.app.generated.callback;

public final class OnTextChanged implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged {
    final Listener listener;
    final int viewId;
    public OnTextChanged(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onTextChanged(java.lang.CharSequence sequence, int start, int before, int count) {
        // The remaining arguments pass through unchanged and in the same order.
        listener._internalCallbackOnTextChanged(viewId, sequence, start, before, count);
    }
    public interface Listener {
        void _internalCallbackOnTextChanged(int viewId, java.lang.CharSequence sequence, int start, int before, int count);
    }
}
