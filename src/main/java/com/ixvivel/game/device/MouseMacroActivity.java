/*
 * Screen that edits one macro of a device. onCreate takes the device id and macro name from the
 * intent, finds the macro's action list in the device state and shows it in a RecyclerView through
 * MacroActionHolder. A row tap opens MacroActionEditListener with the action and its position, and
 * the delete listener removes an action and sets modified. Upload and export both open
 * showUploadDialog, which passes the name and the list to GameConfig.saveMacro. The nested slider
 * listeners work on a KeepTimeSlider that holds an action's keep time in milliseconds.
 */
package com.ixvivel.game.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.Device;
import com.rawmhub.game.R;

import java.util.ArrayList;

import floatview.property.KeepTimeSlider;
import floatview.property.MacroActionData;

/**
 * 宏编辑：列出宏的动作，可逐条编辑、删除，并上传或导出
 */
public class MouseMacroActivity extends Activity {
    public static final String EXTRA_DEV_ID = "id";
    public static final String EXTRA_MACRO = "macro";

    public String macroName;
    public ArrayList<MacroActionData> actions;
    public RecyclerView listView;
    /**
     * Set to true by DeleteActionListener when an action is removed.
     */
    public boolean modified;
    /**
     * The progress dialog shown while saveMacro runs; it is created as not cancelable.
     */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        macroName = getIntent().getStringExtra(EXTRA_MACRO);
        actions = findActions(getIntent().getIntExtra(EXTRA_DEV_ID, -1), macroName);
        setContentView(R.layout.activity_mouse_macro);
        setTitle(macroName == null ? getString(R.string.mouse_macro_title) : macroName);
        listView = findViewById(R.id.mouse_macro_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new MacroActionHolder(this));
        findViewById(R.id.mouse_macro_upload).setOnClickListener(v -> showUploadDialog(true));
        findViewById(R.id.mouse_macro_export).setOnClickListener(v -> showUploadDialog(false));
    }

    /** The macro's actions as the device reported them, edited in place. */
    static ArrayList<MacroActionData> findActions(int deviceId, String macroName) {
        Device.DeviceState state = Device.getInstance().findState(deviceId);
        if (state != null && state.records != null) {
            for (ProfileRecord record : state.records) {
                if (macroName != null && macroName.equals(record.key)) {
                    return record.actions;
                }
            }
        }
        // Without a matching record, including when the name is null or the device has no state or
        // records, a new empty list is returned that belongs to no record. Edits to it then reach
        // only the upload or export, not the device state.
        return new ArrayList<>();
    }

    /** Name, description and comment of the macro, then upload (or export) it through GameConfig. */
    public void showUploadDialog(boolean upload) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText nameInput = addInput(form, R.string.mouse_macro_name, macroName);
        EditText descInput = addInput(form, R.string.mouse_macro_desc, "");
        EditText commentInput = addInput(form, R.string.mouse_macro_comment, "");
        // The share box is always built but is only added to the form for an upload. On export it
        // stays checked, and its true value is still passed to the listener.
        CheckBox shareBox = new CheckBox(this);
        shareBox.setText(R.string.mouse_macro_allow_share);
        shareBox.setChecked(true);
        if (upload) {
            form.addView(shareBox);
        }
        new AlertDialog.Builder(this).setTitle(upload ? R.string.mouse_macro_upload : R.string.mouse_macro_export).setView(form)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // ProgressDialog.show with indeterminate true and cancelable false keeps the
                    // user from dismissing it while saveMacro runs. MacroUploadListener receives
                    // the inputs and this activity.
                    dialog = ProgressDialog.show(this, null, getString(upload ? R.string.mouse_macro_uploading : R.string.mouse_macro_exporting), true, false);
                    GameConfig.getInstance().saveMacro(nameInput.getText().toString(), actions, upload,
                            new MacroUploadListener(this, upload, shareBox.isChecked(), this, nameInput, descInput, commentInput));
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private EditText addInput(LinearLayout form, int hint, String text) {
        // The returned EditText is read by the OK handler, so each input is kept by its caller
        // rather than looked up in the form.
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setText(text);
        form.addView(input);
        return input;
    }

    /** The list's adapter: one row per action, a tap opens the edit dialog. */
    public static final class MacroActionHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MouseMacroActivity activity;

        public MacroActionHolder(MouseMacroActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return activity.actions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.mouse_macro_action_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MacroActionData data = activity.actions.get(position);
            View row = viewHolder.itemView;
            String action;
            // Example: state 522 with step 3 shows the vertical-wheel text with 3, and state 256
            // with step 30 shows key 30's label followed by the key-down text. Every state other
            // than 256, 522 and 526 is shown as key up.
            if (data.state == 522 || data.state == 526) {
                action = activity.getString(data.state == 522 ? R.string.mouse_macro_wheel_v : R.string.mouse_macro_wheel_h, data.step);
            } else {
                action = keyLabel(data.step) + " " + activity.getString(data.state == 256 ? R.string.mouse_macro_key_down : R.string.mouse_macro_key_up);
            }
            ((TextView) row.findViewById(R.id.mouse_macro_action_index)).setText(String.valueOf(position + 1));
            ((TextView) row.findViewById(R.id.mouse_macro_action_name)).setText(action);
            ((TextView) row.findViewById(R.id.mouse_macro_action_time)).setText(data.keepTime + "ms");
            // The edit listener keeps the position from bind time. The full notify after a
            // deletion rebinds every row, so these positions stay current.
            row.setOnClickListener(new MacroActionEditListener(this, data, position));
        }

        static String keyLabel(int keyCode) {
            // A linear search over KeyCodeTable's key list; a code that is not in the table is
            // shown as its decimal number.
            for (Object key : KeyCodeTable.getInstance().keys) {
                if (((KeyCodeTable.KeyInfo) key).keyCode == keyCode) {
                    return ((KeyCodeTable.KeyInfo) key).label;
                }
            }
            return String.valueOf(keyCode);
        }

        public static final class KeepTimeCallback implements KeepTimeSlider.SliderListener {
            @Override
            public String format(int value) {
                // Example: 250 is shown as "250ms".
                return value + "ms";
            }

            @Override
            public void onValueChanged(int value, int max, boolean fromUser) {
            }
        }

        /** The slider spans one 500 ms block; more/less move it (and the value) one block up or down. */
        public static final class MoreKeepTimeListener implements View.OnClickListener {
            public final KeepTimeSlider slider;

            public MoreKeepTimeListener(KeepTimeSlider slider) {
                this.slider = slider;
            }

            @Override
            public void onClick(View v) {
                shift(slider, 500);
            }
        }

        public static final class LessKeepTimeListener implements View.OnClickListener {
            public final KeepTimeSlider slider;

            public LessKeepTimeListener(KeepTimeSlider slider) {
                this.slider = slider;
            }

            @Override
            public void onClick(View v) {
                // It shifts down only while a whole block lies below, so min never drops under 0.
                if (slider.min >= 500) {
                    shift(slider, -500);
                }
            }
        }

        static void shift(KeepTimeSlider slider, int by) {
            // The value is read before the range moves, so it moves by exactly one block. Example:
            // min 0, max 500 and value 320 become min 500, max 1000 and value 820 after "more".
            // The max is moved before the progress is set, so the new value already lies inside
            // the new range.
            int value = slider.getValue();
            slider.min += by;
            slider.setMax(slider.max + by);
            slider.setProgress(value + by);
        }

        /** Wheel pseudo-keys 1024-1027 take a step, every other key a down/up choice. */
        public static final class ActionTypeSelectedListener implements AdapterView.OnItemSelectedListener {
            public final View wheelStepLayout;
            public final View keyLayout;

            public ActionTypeSelectedListener(View wheelStepLayout, View keyLayout) {
                this.wheelStepLayout = wheelStepLayout;
                this.keyLayout = keyLayout;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes KeyCodeTable.keys directly, so the spinner's entries must be in
                // the same order as that list.
                int keyCode = ((KeyCodeTable.KeyInfo) KeyCodeTable.getInstance().keys.get(position)).keyCode;
                boolean wheel = keyCode >= 1024 && keyCode <= 1027;
                wheelStepLayout.setVisibility(wheel ? View.VISIBLE : View.GONE);
                keyLayout.setVisibility(wheel ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }

        public static final class DeleteActionListener implements DialogInterface.OnClickListener {
            public final MacroActionHolder holder;
            public final int position;

            public DeleteActionListener(MacroActionHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MouseMacroActivity activity = holder.activity;
                // After the removal, every later action moves up by one. notifyDataSetChanged
                // rebinds all rows, so their edit and delete listeners get the new positions.
                activity.actions.remove(position);
                activity.listView.getAdapter().notifyDataSetChanged();
                activity.modified = true;
            }
        }
    }
}
