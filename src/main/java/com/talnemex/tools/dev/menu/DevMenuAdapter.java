/*
 * Flattens the dev-menu categories into one RecyclerView list and renders each entry with a layout
 * and view holder chosen by its type. The constructor walks DevMenu's categories in sort order and
 * inserts a private Header row before each category's options, so the list is fixed once the
 * adapter is built. getItemViewType returns the option's type, which drives both getLayoutId and
 * createHolder. Each holder's bind checks that type before casting. The editable holders write
 * user changes straight back into their option objects.
 */
package com.talnemex.tools.dev.menu;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.tools.dev.R;
import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.tools.dev.menu.options.EditableBooleanOption;
import com.talnemex.tools.dev.menu.options.EditableTextOption;
import com.talnemex.tools.dev.menu.options.TextOption;

import java.util.ArrayList;
import java.util.Collection;

public class DevMenuAdapter extends RecyclerView.Adapter<DevMenuAdapter.BaseHolder> {
    /**
     * The header type is -1, outside DevOption's 0 to 3 range, so header rows get their own layout
     * and holder.
     */
    private static final int TYPE_HEADER = -1;
    private final ArrayList<DevOption> mItems = new ArrayList<>();

    public DevMenuAdapter() {
        // Categories with no options are skipped entirely, so no header appears without items
        // under it. For example, general with two options and log with none yields three rows.
        for (DevCategory category : DevMenu.getInstance().getCategories()) {
            Collection<DevOption> categoryOptions = category.getOptions();
            if (!categoryOptions.isEmpty()) {
                mItems.add(new Header(category.getTitleRes()));
                for (DevOption option : categoryOptions) {
                    mItems.add(option);
                }
            }
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflates against the parent for its layout params but does not attach the view, since
        // RecyclerView attaches it itself.
        return createHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(getLayoutId(type), parent, false), type);
    }

    /**
     * The cases here must match createHolder, so that each holder finds its view ids in the
     * inflated layout.
     */
    private int getLayoutId(int type) {
        switch (type) {
            case DevOption.TYPE_ACTION:
                return R.layout.dev_menu_action;
            case TYPE_HEADER:
                return R.layout.dev_menu_header;
            case DevOption.TYPE_TEXT:
                return R.layout.dev_menu_text;
            case DevOption.TYPE_EDITABLE_TEXT:
                return R.layout.dev_menu_editable_text;
            case DevOption.TYPE_EDITABLE_BOOLEAN:
                return R.layout.dev_menu_editable_boolean;
        }

        // Any other type falls back to the header layout. createHolder likewise falls back to
        // HeaderHolder, whose bind ignores non-header options.
        return R.layout.dev_menu_header;
    }

    @NonNull
    private BaseHolder createHolder(View view, int type) {
        switch (type) {
            case DevOption.TYPE_ACTION:
                return new ActionHolder(view);
            case TYPE_HEADER:
                return new HeaderHolder(view);
            case DevOption.TYPE_TEXT:
                return new TextHolder(view);
            case DevOption.TYPE_EDITABLE_TEXT:
                return new EditableTextHolder(view);
            case DevOption.TYPE_EDITABLE_BOOLEAN:
                return new EditableBooleanHolder(view);
        }

        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // RecyclerView reuses holders only within one view type, so the option passed here has the
        // type this holder was created for.
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    /**
     * A common base that lets the adapter bind any row through one call; each subclass looks up
     * its views once, in its constructor.
     */
    public static abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DevOption option);
    }

    private static final class ActionHolder extends BaseHolder {
        private final TextView mText;

        public ActionHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(DevOption option) {
            // The click listener is replaced on every bind, so a recycled row runs the action of
            // the option it currently shows.
            if (option.getType() == DevOption.TYPE_ACTION) {
                final ActionOption actionOption = (ActionOption) option;
                mText.setText(actionOption.getTitleRes());
                mText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionOption.run();
                    }
                });
            }
        }
    }

    private static final class HeaderHolder extends BaseHolder {
        private final TextView mHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(DevOption option) {
            // Headers use DevOption only to carry a title resource.
            if (option.getType() == TYPE_HEADER) {
                Header header = (Header) option;
                mHeader.setText(header.getTitleRes());
            }
        }
    }

    private static final class TextHolder extends BaseHolder {
        private final TextView mHeader;
        private final TextView mText;

        public TextHolder(View itemView) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.header);
            mText = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(DevOption option) {
            if (option.getType() == DevOption.TYPE_TEXT) {
                TextOption textOption = (TextOption) option;
                mHeader.setText(textOption.getTitleRes());
                mText.setText(textOption.getText());
            }
        }
    }


    /**
     * The whole row is clickable. onClick reads mOption, which bind sets before the row is
     * displayed.
     */
    private static final class EditableTextHolder extends BaseHolder implements View.OnClickListener {
        private final TextView mHeader;
        private final TextView mText;
        private EditableTextOption mOption;

        public EditableTextHolder(View itemView) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.header);
            mText = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(DevOption option) {
            if (option.getType() == DevOption.TYPE_EDITABLE_TEXT) {
                mOption = (EditableTextOption) option;
                mHeader.setText(mOption.getTitleRes());
                updateValue();
            }
        }

        private void updateValue() {
            mText.setText(mOption.getText());
        }

        @Override
        public void onClick(View v) {
            // Opens an edit dialog prefilled with the raw value, with the cursor at the end. On OK
            // the text is stored in the option and the row is redrawn from getText, which may
            // differ from getValue. Dismissing the dialog leaves the value unchanged.
            final View content = DialogHelper.inflateDialogView(v.getContext(), R.layout.dev_menu_edit_dialog);
            final EditText editText = (EditText) content.findViewById(R.id.edit_text);
            editText.setText(mOption.getValue());
            editText.setSelection(editText.getText().length());
            new AlertDialog.Builder(v.getContext())
                    .setView(content)
                    .setTitle(mOption.getTitleRes())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOption.setValue(editText.getText().toString());
                            updateValue();
                        }
                    })
                    .show();
        }
    }

    private static final class EditableBooleanHolder extends BaseHolder {
        private final SwitchCompat mSwitcher;

        public EditableBooleanHolder(View itemView) {
            super(itemView);
            mSwitcher = (SwitchCompat) itemView.findViewById(R.id.switcher);
        }

        @Override
        public void bind(DevOption option) {
            if (option.getType() == DevOption.TYPE_EDITABLE_BOOLEAN) {
                final EditableBooleanOption booleanOption = (EditableBooleanOption) option;
                // The listener is detached before setChecked; otherwise restoring the stored value
                // on a recycled switch would fire the previous option's listener and overwrite
                // that option.
                mSwitcher.setOnCheckedChangeListener(null);
                update(booleanOption);
                mSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        booleanOption.setValue(isChecked);
                        // Re-reads the option after saving, so the switch shows the value the
                        // option actually holds after setValue.
                        update(booleanOption);
                    }
                });
            }
        }

        private void update(EditableBooleanOption booleanOption) {
            mSwitcher.setText(booleanOption.getTitleRes());
            mSwitcher.setChecked(booleanOption.getValue());
        }
    }

    /**
     * A pseudo-option for category titles; its type of -1 keeps it apart from DevOption's real
     * option types.
     */
    private static final class Header extends DevOption {
        public Header(int titleRes) {
            super(titleRes);
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }
}
