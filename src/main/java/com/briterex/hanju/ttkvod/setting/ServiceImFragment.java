/*
 * A chat-style feedback tab whose list starts with one greeting from the service. Each message is
 * trimmed, wrapped as JSON with type 1, and sent through UserHttpManager together with the device
 * model, the OS string and the app version. Only a reply whose status is 1 clears the input and
 * appends "我：" plus the text to the list; any other reply shows the server's error string. The
 * send button stays disabled while a request is pending and is enabled again in each of the three
 * callbacks.
 */
package com.briterex.hanju.ttkvod.setting;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.view.IMPullView.IMListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "我的反馈" tab of FeedBackActivity: a chat with the service. A message typed here goes to
 * the server (feedback send, with the device model and system) and is added to the list.
 */
public class ServiceImFragment extends BaseFragment {

	/**
	 * A null or empty Build.MODEL becomes "", so the request never carries null for the model.
	 */
	public static final String MODEL = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
	/**
	 * Built from the release string, for example "Android_7.0".
	 */
	public static final String OS = "Android_" + Build.VERSION.RELEASE;

	@BindView(R.id.btn_menu)
	ImageView mMenu;
	@BindView(R.id.et_input)
	EditText mInputView;
	@BindView(R.id.btn_select_image)
	ImageView mSelectImgBtn;
	@BindView(R.id.btn_send)
	Button mSendBtn;
	@BindView(R.id.im_list_view)
	IMListView mListView;

	/**
	 * The adapter's backing list: add to it, then call notifyDataSetChanged so the new entry
	 * appears.
	 */
	List<String> messages = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_service_im;
	}

	@Override
	protected void initView() {
		// Binding has to happen before any @BindView field below is used.
		ButterKnife.bind(this, fragmentView);
		messages.add("客服：您好，遇到问题请留言，我们会尽快回复。");
		// Each string is written into the imMessageText view of an item_service_im_layout row.
		adapter = new ArrayAdapter<String>(baseActivity, R.layout.item_service_im_layout, R.id.imMessageText, messages);
		mListView.setAdapter(adapter);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimming makes whitespace-only input count as empty.
		final String text = mInputView.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			baseActivity.showMsg("请输入内容");
			return;
		}
		String msg;
		// If building the JSON throws, the bare text is sent instead.
		try {
			msg = new JSONObject().put("type", 1).put("msg", text).toString();
		} catch (Exception e) {
			msg = text;
		}
		// Disabling the button blocks a second send of the same text until one of the callbacks
		// runs.
		mSendBtn.setEnabled(false);
		UserHttpManager.getInstance().sendFeedback2(MODEL, OS, HanJuVodConfig.version, msg, "{}", new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object object, boolean cache) {
				mSendBtn.setEnabled(true);
				BaseEntity entity = (BaseEntity) object;
				// On any status other than 1, the input keeps its text so the user can send it
				// again.
				if (entity.getS() != 1) {
					baseActivity.showMsg(entity.getErr_str());
				} else {
					mInputView.setText("");
					messages.add("我：" + text);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String error) {
				mSendBtn.setEnabled(true);
				baseActivity.showMsg("发送失败");
			}

			@Override
			public void onNetDisconnect() {
				mSendBtn.setEnabled(true);
				baseActivity.showMsg("网络未连接");
			}
		});
	}
}
