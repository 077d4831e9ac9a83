/*
 * Builds a vertical form in code and mirrors its inputs in public fields: the setters write both
 * the field and its view, while checkInput reads every view back into the fields before
 * validating. The problem text and the tag choices live in ask, whose data list the tag check
 * boxes edit in place. The emergency relation is kept as a code in linkId, chosen by radio button.
 * The public fields match the views only just after a setter or checkInput has run.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvino.sopan.bean.AskEntity;
import com.norvino.sopan.bean.CodeBean;
import com.norvino.sopan.bean.OptionEntity;
import com.zendemex.base.bean.PickerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The client-information form of a booked consultation: the problem and its tags, name, sex, age,
 * phone and an emergency contact. checkInput copies the fields into the public values and toasts
 * what is missing.
 */
public class SaveUserBasicWidget extends LinearLayout {
    /**
     * Replaced by setAskContent, which carries the current tag list over to the new object.
     */
    public AskEntity ask = new AskEntity();
    public String name;
    public String sex;
    public String age;
    public String phone;
    public String jjLinelName;
    /**
     * The code of the chosen emergency relation, not the radio id; written by setJjLinelRelation
     * and by the relation radio listener.
     */
    public String linkId;
    public String jjPhone;
    public String doctorId;
    public String orderId;

    private final EditText askEdit;
    private final LinearLayout tagLayout;
    private final EditText nameEdit;
    private final RadioGroup sexGroup;
    private final EditText ageEdit;
    private final EditText phoneEdit;
    private final EditText jjNameEdit;
    private final RadioGroup relationGroup;
    private final EditText jjPhoneEdit;

    public SaveUserBasicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Views are appended in call order, so the form reads top to bottom in this sequence;
        // tagLayout sits right after the problem field so setData can refill it in place.
        askEdit = addEdit("请描述您想咨询的问题", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(VERTICAL);
        addView(tagLayout);
        nameEdit = addEdit("姓名", InputType.TYPE_CLASS_TEXT);
        sexGroup = new RadioGroup(context);
        sexGroup.setOrientation(HORIZONTAL);
        // Radio ids 1 and 2 double as the sex codes: setSex checks a button by parsing the code,
        // and checkInput turns the checked id back into the string.
        addRadio(sexGroup, 1, "男");
        addRadio(sexGroup, 2, "女");
        addView(sexGroup);
        ageEdit = addEdit("年龄", InputType.TYPE_CLASS_NUMBER);
        phoneEdit = addEdit("手机号", InputType.TYPE_CLASS_PHONE);
        jjNameEdit = addEdit("紧急联系人", InputType.TYPE_CLASS_TEXT);
        relationGroup = new RadioGroup(context);
        relationGroup.setOrientation(HORIZONTAL);
        // Left empty here; setJjLinelRelation fills it once the relation options are known.
        addView(relationGroup);
        jjPhoneEdit = addEdit("紧急联系人电话", InputType.TYPE_CLASS_PHONE);
    }

    private EditText addEdit(String hint, int inputType) {
        EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private void addRadio(RadioGroup group, int id, String text) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setText(text);
        group.addView(button);
    }

    public void setIder(String doctorId, String orderId) {
        this.doctorId = doctorId;
        this.orderId = orderId;
    }

    /** Shows the problem tags and the relations to choose from. */
    public void setData(OptionEntity option) {
        tagLayout.removeAllViews();
        // A null tag list becomes an empty one, so the loop below never meets null.
        ask.data = option.tags == null ? new ArrayList<>() : option.tags;
        for (PickerEntity tag : ask.data) {
            CheckBox box = new CheckBox(getContext());
            box.setText(tag.name);
            box.setChecked(tag.isSelect == 1);
            // Each box writes straight into its PickerEntity, so ask.data carries the current
            // selection without a separate read step.
            box.setOnCheckedChangeListener((v, checked) -> tag.isSelect = checked ? 1 : 0);
            tagLayout.addView(box);
        }
        if (option.relation != null && option.relation.relation != null) {
            // Passes the current linkId so a relation set before the options arrived is checked
            // now; if no code matches, no button is checked and linkId keeps its value.
            setJjLinelRelation(option.relation.relation, linkId);
        }
    }

    public void setAskContent(AskEntity askEntity) {
        // Moves the tag list from the old ask to the new one, so tags built by setData survive a
        // later setAskContent.
        askEntity.data = ask.data;
        ask = askEntity;
        askEdit.setText(askEntity.content);
    }

    public void setName(String name) {
        this.name = name;
        nameEdit.setText(name);
    }

    public void setAge(String age) {
        this.age = age;
        ageEdit.setText(age);
    }

    public void setSex(String sex) {
        this.sex = sex;
        if ("1".equals(sex) || "2".equals(sex)) {
            // Only "1" and "2" are accepted because those are the radio ids; any other value still
            // goes into the field but leaves the group as it was.
            sexGroup.check(Integer.parseInt(sex));
        }
    }

    public void setJjLinelName(String jjLinelName) {
        this.jjLinelName = jjLinelName;
        jjNameEdit.setText(jjLinelName);
    }

    /** Lists the relations and checks the one whose code is relation. */
    public void setJjLinelRelation(List<CodeBean> relations, String relation) {
        relationGroup.removeAllViews();
        // The old listener is removed first so that check() below does not fire it, since it would
        // look the new id up in the previous relation list.
        relationGroup.setOnCheckedChangeListener(null);
        for (int i = 0; i < relations.size(); i++) {
            CodeBean code = relations.get(i);
            // Radio ids are 1-based positions, so id − 1 indexes back into relations: the third
            // relation gets id 3 and the listener reads relations.get(2).
            addRadio(relationGroup, i + 1, code.name);
            if (code.code != null && code.code.equals(relation)) {
                relationGroup.check(i + 1);
                linkId = relation;
            }
        }
        // Attached only after the initial check so that selection does not fire it; linkId is set
        // directly in the loop instead.
        relationGroup.setOnCheckedChangeListener((group, id) -> linkId = relations.get(id - 1).code);
    }

    public void setJjPhone(String jjPhone) {
        this.jjPhone = jjPhone;
        jjPhoneEdit.setText(jjPhone);
    }

    /** Reads the form; false, with a toast naming the first missing field, when it is incomplete. */
    public boolean checkInput() {
        // The content is stored untrimmed, but the emptiness check below trims it, so whitespace
        // alone counts as missing.
        ask.content = askEdit.getText().toString();
        name = nameEdit.getText().toString().trim();
        age = ageEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        jjLinelName = jjNameEdit.getText().toString().trim();
        jjPhone = jjPhoneEdit.getText().toString().trim();
        int checkedSex = sexGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked; otherwise the id 1 or 2
        // becomes the sex code.
        sex = checkedSex == -1 ? null : String.valueOf(checkedSex);
        // Checks run in form order and stop at the first gap, so only one message is shown; the
        // emergency contact fields are read back but not required.
        String missing = null;
        if (TextUtils.isEmpty(ask.content.trim())) {
            missing = "请描述您想咨询的问题";
        } else if (TextUtils.isEmpty(name)) {
            missing = "请填写姓名";
        } else if (sex == null) {
            missing = "请选择性别";
        } else if (TextUtils.isEmpty(age)) {
            missing = "请填写年龄";
        } else if (TextUtils.isEmpty(phone)) {
            missing = "请填写手机号";
        }
        if (missing != null) {
            Toast.makeText(getContext(), missing, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
