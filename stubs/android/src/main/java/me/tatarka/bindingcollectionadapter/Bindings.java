// Part of the stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry).
package me.tatarka.bindingcollectionadapter;

import androidx.databinding.ViewDataBinding;

final class Bindings {
    private Bindings() {
    }

    static void bind(ViewDataBinding binding, int bindingVariable, int layoutRes, Object item) {
        if (!binding.setVariable(bindingVariable, item)) {
            throw new IllegalStateException("Layout 0x" + Integer.toHexString(layoutRes)
                    + " has no binding variable with BR id " + bindingVariable);
        }
        binding.executePendingBindings();
    }
}
