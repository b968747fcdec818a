package com.talnemex.v3.contract

object SingleChoiceSelection {
    interface View<in T> {
        /**
         * A null index means no option is selected.
         */
        fun showOptions(options: List<T>, selectedIndex: Int?)
    }

    interface Presenter {
        fun onOptionSelected(index: Int)
    }
}
