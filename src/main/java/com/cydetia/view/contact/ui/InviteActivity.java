/*
 * Screen that shows an invitation line built from the logged-in person's name and the community's
 * name, and sends the typed phone number to CommunityService.invitePerson. The send button follows
 * the field: a TextWatcher enables it only while the trimmed text is non-empty, and send checks
 * the number again before any request is made.
 */
package com.cydetia.view.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunityComplete;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Invites a colleague to the community by the phone number: "I am (name), and invite you to join
 * (community)"; the number must have 11 digits. A sent invitation clears the field for the next.
 */
public class InviteActivity extends BaseTopActivity {

	/**
	 * The length that send requires: exactly 11 characters, all of them digits.
	 */
	private static final int PHONE_LENGTH = 11;

	private TextView invite_text;
	private EditText invite_phone_et;
	private Button invite_send;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_invite_qrcode);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_invite);
		invite_text = (TextView) findViewById(R.id.invite_text);
		invite_phone_et = (EditText) findViewById(R.id.invite_phone_et);
		invite_send = (Button) findViewById(R.id.invite_send);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		invite_send.setOnClickListener(this);
		invite_phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled for any non-blank text, including non-digits; the format is checked only
				// in send.
				invite_send.setEnabled(s.toString().trim().length() > 0);
			}
		});
	}

	@Override
	protected void processLogic() {
		String community = "";
		MCommunityComplete config = ConfigManager.readConfig(mContext);
		// Each link of the chain may be null; any missing one leaves the community part of the
		// text empty.
		if (config != null && config.getCommunity() != null && config.getCommunity().getCommunityName() != null) {
			community = config.getCommunity().getCommunityName();
		}
		String name = DJCacheUtil.read(DJCacheUtil.PERSON_NAME);
		invite_text.setText(getString(R.string.invite_i_am) + (name == null ? "" : name)
				+ getString(R.string.invite_to_join) + community);
		// The watcher runs only on edits, so the button is set to a known state here before any
		// typing.
		invite_send.setEnabled(false);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.invite_send:
			// The number is trimmed here, so surrounding spaces never reach the length check.
			send(invite_phone_et.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void send(String phone) {
		if (phone.length() == 0) {
			showErrorToast(getString(R.string.invite_phone_not_null));
			return;
		}
		// Example: "12345678901" passes; "1234567890" fails on length, and "1234-567890" has 11
		// characters but fails the digit pattern.
		if (phone.length() != PHONE_LENGTH || !phone.matches("\\d+")) {
			showErrorToast(getString(R.string.invite_phone_11));
			return;
		}
		progressShow(getString(R.string.processing_sending), false);
		ServiceFactory.getCommunityService(mContext).invitePerson(DJCacheUtil.readCommunityID(), phone,
				new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
					@Override
					public void onSuccess(Void result) {
						showShortToast(getString(R.string.text_invite_sent));
						// Clearing the field fires afterTextChanged with empty text, which
						// disables the send button until a new number is typed.
						invite_phone_et.setText("");
						super.onSuccess(result);
					}
				});
	}

	@Override
	public String getPageID() {
		return "Invite";
	}
}
