package zenmeto.cn.powerbabe.mail.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import zenmeto.cn.powerbabe.mail.R;

/**
 * An address field that turns each typed address into a token. Text typed without a token becomes
 * a Person with that text as both name and address.
 */
public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Person person) {
        TextView token = new TextView(getContext());
        token.setText(person.getEmail());
        token.setBackgroundResource(R.drawable.mail_token_background);
        return token;
    }

    @Override
    protected Person defaultObject(String completionText) {
        return new Person(completionText, completionText);
    }
}
