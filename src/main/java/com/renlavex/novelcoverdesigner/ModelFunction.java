package com.renlavex.novelcoverdesigner;

/**
 * One row of the About list: its title and what a tap on it does.
 */
public class ModelFunction {
    private String name;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClicked();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
