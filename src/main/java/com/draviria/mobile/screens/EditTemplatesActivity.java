/*
 * Edits message templates: it loads the user's templates into a spinner and shows the selected
 * one's body in an editor where each "#name" parameter is drawn as a chip image. The available
 * parameters are listed as a row of checkable chips, and tapping one inserts "#name" at the
 * cursor. A text watcher deletes any chip whose covered text the user has partly erased, so a
 * parameter is either whole or gone. Menu actions create, save, reset, delete or reload templates
 * through the REST client, each subscription held in one disposable so it is cancelled when the
 * screen is destroyed.
 */
package com.draviria.mobile.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.AppFrameWork.SimpleTextWatcher;
import com.draviria.mobile.Entities.dto.MessageTemplateDTO;
import com.draviria.mobile.Entities.dto.MessageTemplateType;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.MessageTemplateEditorBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiMessageTemplatesRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.common.base.Strings;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTemplatesActivity extends AppCompatActivity
{
    private AdiMessageTemplatesRESTClient mTemplatesService;
    private MessageTemplateEditorBinding mBinding;
    /**
     * The adapter is built over this exact list instance, so reloads must clear and refill it in
     * place rather than assign a new list, or the spinner would keep showing stale entries.
     */
    private final List<MessageTemplateDTO> mMessageTemplates = new ArrayList<>();
    private ArrayAdapter<MessageTemplateDTO> mAdapter;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private NotificationBuilder mNotificationBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBinding = MessageTemplateEditorBinding.inflate(getLayoutInflater());

        mTemplatesService = new AdiMessageTemplatesRESTClient(this);
        mNotificationBuilder = new NotificationBuilder(this);
        setContentView(mBinding.getRoot());
        ActionBarHelper.setupActionBar(this);
        // The adapter must exist before the first fetch below, because the fetch callback calls
        // notifyDataSetChanged on it.
        mAdapter = Utils.setSpinnerAdapter(mBinding.templateSpinner, mMessageTemplates, this::onTemplateSelected);
        mBinding.parameterChipGroup.setClickable(true);
        mBinding.parameterChipGroup.setSingleSelection(true);
        // With single selection the listener receives one id, wrapped here as a one-element list;
        // when the chip is unchecked the id is View.NO_ID, findViewById returns null and nothing
        // is inserted.
        mBinding.parameterChipGroup.setOnCheckedChangeListener((group, checkedId) -> onCheckedParameter(group, java.util.Collections.singletonList(checkedId)));
        this.getMessageTemplatesAsync();

        mBinding.editTemplateText.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                removeChipOnUserDeletion(s);
            }
        });
    }

    private void onTemplateSelected(View v, int position, MessageTemplateDTO msgTemplate)
    {
        populateTemplate(msgTemplate);
        // Rebuilds the menu so the delete and reset items match the newly selected template's
        // type.
        invalidateOptionsMenu();
    }

    private void onCheckedParameter(ChipGroup chipGroup, List<Integer> checkedIds)
    {
       for(Integer checkedId : checkedIds)
       {
           Chip chip = findViewById(checkedId);
           if(chip!=null) this.insertParameterIntoTemplate(chip.getText().toString());
       }
    }

    /**
     * Copies the editor text into the selected DTO, then creates it on the server when it has no
     * id (a template added locally from the menu) or edits it otherwise; on success it shows a
     * toast and closes the screen.
     */
    private void saveSelectedTemplate()
    {

        String templateBody = mBinding.editTemplateText.getText().toString();
        int position = mBinding.templateSpinner.getSelectedItemPosition();
        if (position < 0 || position >= mMessageTemplates.size())
            return;
        MessageTemplateDTO msgTpl = mMessageTemplates.get(position);
        // Uses toString, so chip spans are dropped and only the underlying "#name" text is stored.
        msgTpl.setTemplateBody(templateBody);
        Single<Result<Void>> op = msgTpl.getId() == null ? mTemplatesService.createTemplate(msgTpl) : mTemplatesService.editTemplate(msgTpl);
        mSubscriptions.add(op.subscribeWith(new SingleCallbackWrapper<Void>(this)
        {
            @Override
            protected void onData(Void data)
            {
                DialogHelper.ShowToast(EditTemplatesActivity.this, R.string.templateSaved);
                EditTemplatesActivity.this.finish();
            }
        }));

    }
    /**
     * Runs after every edit. A chip span is intact only while the text it covers equals the
     * "#name" source from createChipSpan; for example, deleting the last letter of a "#date" chip
     * leaves it covering "#dat", so the span and those four characters are removed together.
     */
    private void removeChipOnUserDeletion(Editable s)
    {
        int len = s.length();
        ImageSpan[] list = s.getSpans(0, len, ImageSpan.class);
        // Only iterate over ImageSpans

        for (ImageSpan image : list)
        {
            int spanStart = s.getSpanStart(image);
            int spanEnd = s.getSpanEnd(image);
            // A nested call from an earlier replace may already have removed this span.
            if (spanStart < 0 || spanEnd < 0)
                continue;

            CharSequence seq = s.subSequence(spanStart, spanEnd);
            if (!seq.toString().equals(image.getSource()))
            {
                // Span is not intact, delete it
                s.removeSpan(image);
                // This replace fires afterTextChanged again inside the loop, which is why later
                // spans in the array can already be detached.
                s.replace(spanStart,spanEnd,"");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any request still in flight so no callback touches this activity after it is
        // gone.
        mSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.template_editor_menu,menu);
        // Menu rules: with no templates neither delete nor reset is shown; a custom template
        // offers delete only; any other type offers reset only.
        MessageTemplateDTO msgTpl = mMessageTemplates.size()>0 ? mMessageTemplates.get(mBinding.templateSpinner.getSelectedItemPosition()) : null;
        if(msgTpl == null)
        {
            menu.removeItem(R.id.delete_template);
            menu.removeItem(R.id.reset_template);
        }
        else if(msgTpl.getTemplateType()== MessageTemplateType.CUSTOM_TYPE)
        {
            menu.removeItem(R.id.reset_template);
        }
        else menu.removeItem(R.id.delete_template);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Resolved before the switch so the dialog callbacks below capture the template that was
        // selected when the item was tapped.
        final MessageTemplateDTO msgTpl = mMessageTemplates.size()>0 ? mMessageTemplates.get(mBinding.templateSpinner.getSelectedItemPosition()) : null;

        switch(item.getItemId())
        {
            case R.id.reset_template:
                if(msgTpl!=null)
                {
                    final @NonNull MessageTemplateDTO td = msgTpl;
                    DialogHelper.ShowQuestion(this, ((dialog, which) ->
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            mSubscriptions.add(mTemplatesService.resetTemplate(td.getId()). subscribeWith(new SingleCallbackWrapper<MessageTemplateDTO>(this) {
                                @Override
                                protected void onData(MessageTemplateDTO data)
                                {
                                    // The server's copy of body and parameters overwrites the
                                    // local entry in place, so the list and spinner keep the same
                                    // object.
                                    td.setTemplateBody(data.getTemplateBody());
                                    td.setTemplateParams(data.getTemplateParams());
                                    mAdapter.notifyDataSetChanged();
                                    populateTemplate(td);
                                }
                            }));
                        }
                    }),getString(R.string.templateEditorResetTemplate),getString(R.string.templateEditorResetTemplateBody));
                }
                return true;
            case R.id.delete_template:
                // Only custom templates that already exist on the server can be deleted; after
                // deletion the whole list is fetched again.
                if(msgTpl!=null && msgTpl.getTemplateType() == MessageTemplateType.CUSTOM_TYPE && msgTpl.getId()!=null)
                {
                    final @NonNull MessageTemplateDTO td = msgTpl;
                    DialogHelper.ShowQuestion(this, ((dialog, which) ->
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            mSubscriptions.add(mTemplatesService.deleteTemplate(td.getId()). subscribeWith(new SingleCallbackWrapper<Void>(this) {
                                @Override
                                protected void onData(Void data)
                                {
                                    getMessageTemplatesAsync();
                                }
                            }));
                        }
                    }),getString(R.string.templateEditorRemoveTemplate),getString(R.string.templateEditorRemoveTemplateBody));
                }
                return true;
            case R.id.add_template:
                mSubscriptions.add(DialogHelper.showTextPromptAsync(EditTemplatesActivity.this,getString(R.string.newTemplateText),"")
                        .subscribe(templateName->
                        {
                            // A cancelled or empty name adds nothing.
                            if(Strings.isNullOrEmpty(templateName))
                                return;
                            // The new template has no id and stays local until saved, at which
                            // point saveSelectedTemplate sends it through createTemplate.
                            MessageTemplateDTO dto = new MessageTemplateDTO();
                            dto.setTemplateType(MessageTemplateType.CUSTOM_TYPE);
                            dto.setTemplateName(templateName);
                            dto.setTemplateParams(mNotificationBuilder.getCustomParametersAsString());
                            mMessageTemplates.add(dto);
                            mAdapter.notifyDataSetChanged();
                            mBinding.templateSpinner.setSelection(mMessageTemplates.size()-1);
                        }));
                    return true;
            case R.id.refresh:
                mTemplatesService.clearCache();
                this.getMessageTemplatesAsync();
                return true;
            case R.id.save_template:
                saveSelectedTemplate();
                return true;
            case R.id.main_menu:
                finish();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    private void getMessageTemplatesAsync()
    {
        mSubscriptions.add(mTemplatesService.getAllUserTemplates().subscribeWith(new CallbackWrapper<List<MessageTemplateDTO>>(this)
        {
            @Override
            protected void onSuccess(List<MessageTemplateDTO> data)
            {
                // Clears and refills the same list the adapter wraps, then selects the first
                // entry.
                mMessageTemplates.clear();
                mMessageTemplates.addAll(data);
                mAdapter.notifyDataSetChanged();
                mBinding.templateSpinner.setSelection(0);
                // No selection callback arrives when position 0 was already selected.
                if (!mMessageTemplates.isEmpty())
                    populateTemplate(mMessageTemplates.get(0));
                invalidateOptionsMenu();
            }
        }));
    }

    private void populateTemplate(MessageTemplateDTO dto)
    {
        // Sets the body as plain text first; the chip pass below reads it back and sets it again
        // with spans.
        mBinding.editTemplateText.setText(dto.getTemplateBody());
        replaceParametersWithChips(mBinding.editTemplateText);
        updateParameterInventory(dto.getTemplateParams());

    }

    /**
     * Matches "#" followed by word characters (ASCII letters, digits, underscore) and covers each
     * match with a chip span whose source is the matched text. For "Hi #name!" the match is 3..8,
     * so the chip covers "#name". The match offsets are valid in the builder because it is built
     * from the same string.
     */
    private void replaceParametersWithChips(EditText editText)
    {
        String txt = editText.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);

        Pattern pattern = Pattern.compile("#(\\w+)");
        Matcher matcher = pattern.matcher(txt);

        while (matcher.find())
        {
            int startIndex = matcher.start();
            int endIndex = matcher.end();

            String parameterName = matcher.group(1);
            ImageSpan chipSpan = createChipSpan(parameterName);
            builder.setSpan(chipSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        editText.setText(builder);
    }

    /**
     * Lists each "#" plus letters in the template's parameter string as a checkable chip; letters
     * here are any Unicode letters, and matching stops at a digit or underscore, so "#name1"
     * yields a chip labelled "name".
     */
    private void updateParameterInventory(String templateParams)
    {
        mBinding.parameterChipGroup.removeAllViews();
        Pattern pattern = Pattern.compile("#(\\p{L}+)");
        Matcher matcher = pattern.matcher(templateParams);

        while (matcher.find())
        {
            String s = matcher.group(1);
            Chip chip = new Chip(this);
            chip.setText(s);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            mBinding.parameterChipGroup.addView(chip);
        }
    }

    /**
     * Replaces the current selection with "#name" and covers it with a chip span. Start and end
     * can come back reversed, so both steps use min and max; for a cursor at 5 and parameter
     * "date", "#date" occupies 5..10 and the span covers 5..10.
     */
    private void insertParameterIntoTemplate(String paramName)
    {

        int selectionStart = mBinding.editTemplateText.getSelectionStart();
        int selectionEnd = mBinding.editTemplateText.getSelectionEnd();
        String shortName = "#"+ paramName;
        mBinding.editTemplateText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), shortName, 0,
                shortName.length());

        ImageSpan chipSpan = createChipSpan(paramName);
        mBinding.editTemplateText.getText().setSpan(chipSpan, Math.min(selectionStart, selectionEnd), Math.min(selectionStart, selectionEnd) + shortName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span's source string "#name" is the value removeChipOnUserDeletion compares the covered
     * text against, so it must match the inserted text exactly.
     */
    private ImageSpan createChipSpan(String parameterName)
    {
        ChipDrawable chipDrawable = ChipDrawable.createFromResource(this, R.xml.standalone_chip);
        chipDrawable.setText(parameterName);
        chipDrawable.setCloseIcon(null);
        chipDrawable.setBounds(0, 15, chipDrawable.getIntrinsicWidth(), chipDrawable.getIntrinsicHeight());
        return new ImageSpan(chipDrawable,"#"+parameterName, ImageSpan.ALIGN_CENTER);
    }

}
