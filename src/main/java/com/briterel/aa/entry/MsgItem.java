/*
 * Wraps a stored chat message in a list entry that pairs it with a payload object built from the
 * message content and a Talker built from the talker field. Each nested payload class decodes its
 * own JSON content and supplies the row's view type, its layout, a short digest and a numeric
 * message type. It binds its data into a recycled row and writes itself back to JSON through
 * toContent. A list adapter asks getItemType, which asks the payload, then binds through the
 * payload's onBindView. The voice payload keeps playing and read state that player callbacks
 * change and that is saved through MessageDao.
 */
package com.briterel.aa.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Talker;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServiceLocator;
import unnamed.Drawables;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.DateUtils;
import unnamed.VoicePlayer;
import unnamed.ImageLoader;
import unnamed.MessageDao;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import unnamed.DimenRes;
import unnamed.MessageSortable;

/**
 * The type parameter only fixes the static type of item; the constructor casts whatever
 * ObjectItem.makeItem returns to T without a runtime check.
 */
public final class MsgItem<T extends ObjectItem> extends Message implements MessageSortable {
	/**
	 * Payload decoded from this message; getItemType delegates to it, and toContent delegates to
	 * it when it is not null.
	 */
	public T item;

	public Talker talker;
	public long showTime;

	/**
	 * Copies every field of msg into the superclass first, so makeItem, which receives this, can
	 * already read the copied type and content.
	 */
	public MsgItem(Message msg) {
		super(msg.getMsgId(), msg.getMsgSvrId(), msg.getType(),
				msg.getStatus(), msg.isSend(), msg.getCreateTime(),
				msg.getTalker(), msg.getContent());
		this.item = (T) ObjectItem.makeItem(this);
		this.talker = new Talker(getTalker());
	}


	/**
	 * Wraps each message in list order into a new list; an empty list gives an empty result, and a
	 * null list throws NullPointerException at list.size().
	 */
	public static List<MsgItem> swap(List<Message> list) {
		List<MsgItem> newList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) newList.add(new MsgItem(list.get(i)));
		return newList;
	}
	//消息类型
	public static final int SEND_UNKNOWN = 0; // 未知消息
	public static final int REC_UNKNOWN = 1; // 未知消息

	public static final int SYSTEM = 2; // 系统消息
	public static final int SEND_TEXT = 3; // 文本消息
	public static final int REC_TEXT = 4; // 文本消息
	public static final int SEND_IMG = 5; // 图片消息
	public static final int REC_IMG = 6; // 图片消息
	public static final int SEND_VOICE = 7; // 语音消息
	public static final int REC_VOICE = 8; // 语音消息
	public static final int SEND_STICKER = 9; // 表情消息
	public static final int REC_STICKER = 10; // 表情消息
	public static final int SEND_LINK = 11;  // 链接消息
	public static final int REC_LINK = 12;  // 链接消息
	public static final int SEND_TEMPLATE = 13;  // 模板消息
	public static final int REC_TEMPLATE = 14;  // 模板消息
	public static final int SEND_GZH = 15;  //公众号消息
	public static final int REC_GZH = 16;  //公众号消息


	@Override
	public int getItemType() {
		return item.getType(this);
	}

	public String toContent() {
		if (item != null) return item.toContent();
		return getContent();
	}

	/**
	 * Arguments are reversed so newer messages sort first: if this was created at 100 and entry at
	 * 200, Long.compare(200, 100) is 1 and this goes after entry.
	 */
	@Override
	public int compareTo(Message entry) {
		return Long.compare(entry.getCreateTime(), this.getCreateTime());
	}

	public static MsgItem swap(Message msg) {
		return new MsgItem(msg);
	}


	/**
	 * 图片
	 */
	public final static class ImageItem extends ObjectItem {
		/**
		 * Set only when localPath is non-empty; binding prefers it over the remote path when
		 * loading the picture.
		 */
		private Uri localUri;
		public String mediaId;
		public String localPath;

		public int width, height;
		public String path;

		/**
		 * Missing width or height keys give -1 and missing strings give "", but if the JSON fails
		 * to parse every field keeps its Java default (null strings, zero sizes), so no localUri
		 * is made.
		 */
		public ImageItem(String content) {
			super(content);
			try {
				JSONObject object = new JSONObject(content);
				mediaId = object.optString("mediaId");
				height = object.optInt("height", -1);
				width = object.optInt("width", -1);
				path = object.optString("path");
				localPath = object.optString("localPath");
			} catch (Exception ignore) {
			}
			if (!TextUtils.isEmpty(localPath)) {
				File file = new File(localPath);
				localUri = Uri.fromFile(file);
			}
		}

		/**
		 * Passes null as base content, so the JSON form exists only through toContent.
		 */
		public ImageItem(String mediaId, String remote, String local, int width, int height) {
			super(null);
			this.mediaId = mediaId;
			this.path = remote;
			this.localPath = local;
			this.width = width;
			this.height = height;
			if (!TextUtils.isEmpty(localPath)) {
				File file = new File(localPath);
				localUri = Uri.fromFile(file);
			}
		}

		@Override
		public String getDigest() {
			return "[图片]";
		}

		@Override
		public int getMsgType() {
			return 2;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendImage;
			}
			return LayoutRes.msgReceiveImage;
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_IMG;
			}
			return MsgItem.REC_IMG;
		}

		/**
		 * Writes the same five keys the string constructor reads, so a parsed item serializes back
		 * to equivalent JSON.
		 */
		@Override
		public String toContent() {
			JSONObject object = new JSONObject();
			try {
				object.put("mediaId", mediaId);
				object.put("path", path);
				object.put("localPath", localPath);
				object.put("width", width);
				object.put("height", height);
			} catch (Exception e) {

			}
			return object.toString();
		}


		@Override
		public void onBindView(
				final Context context,
				final RecyclerView.Adapter adapter,
				BaseViewHolder holder,
				final MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);

			// Caps the image at screen width minus the message margin, whatever box size is chosen
			// below.
			int showWidth = context.getResources().getDisplayMetrics().widthPixels;
			ImageView view = holder.getView(ViewIds.content);
			view.setMaxWidth(showWidth - context.getResources().getDimensionPixelOffset(DimenRes.messageMargin));

			float viewW = 0;
			float viewH = 0;
			// 宽高未知时宽高比按0处理
			float ratio = 0;

			// A zero width or height leaves ratio at 0 and picks the tall fallback box; the -1
			// defaults are not zero, so both at -1 gives ratio 1 and the square 405 by 405 box.
			if (width != 0 && height != 0) {
				ratio = 1.0f * width / height;

				viewW = width;
				viewH = height;
			}

			// Boxes are chosen by aspect ratio in design units. For an 800 by 600 picture ratio is
			// 1.333, which falls in the range from 1 up to 2: width 405, height 405 / 1.333 =
			// 303.75. Very tall or very wide pictures are clamped to fixed 204 by 510 boxes.
			if (ratio < 0.4) {// 宽高比<0.4,非常细长
				viewW = 204;
				viewH = 510;
			} else if (ratio >= 0.4 && ratio <= 0.5) {// 宽高比>=0.4 && <=0.5,细长
				viewW = 204;
				viewH = (viewW / ratio);
			} else if (ratio > 0.5 && ratio < 1) {// 宽高比>0.5 && <1
				viewH = 405;
				viewW = viewH * ratio;
			} else if (ratio >= 1 && ratio < 2) {// 宽高比>=1 && <2
				viewW = 405;
				viewH = 1 / ratio * viewW;
			} else if (ratio >= 2 && ratio < 2.5) {// 宽高比>=2 && <2.5,有点宽
				viewH = 204;
				// Dividing by the reciprocal equals viewH * ratio; ratio 2.2 gives width 448.8 at
				// height 204.
				viewW = (viewH / (1 / ratio));
			} else if (ratio >= 2.5) {// 宽高比>=2.5,很宽
				viewW = 510;
				viewH = 204;
			}

			float density = context.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Design units are divided by 2.5 and scaled by density; at density 3, the 405 by
			// 303.75 box becomes 486 by 364 pixels after int truncation.
			params.height = (int) (density * (viewH / 2.5f));
			params.width = (int) (density * (viewW / 2.5f));
			view.setLayoutParams(params);

			// Transforms are turned off so Glide loads into the exact box set above, with the
			// placeholder shown until the load finishes.
			RequestOptions options = new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(DrawableRes.imagePlaceholder)
					.dontAnimate()
					.dontTransform();
			if (localUri != null) {
				Glide.with(view.getContext()).load(localUri).apply(options).into(view);
			} else {
				Glide.with(view.getContext()).load(path).apply(options).into(view);
			}
			// The gallery gets the remote path when there is one, else the local file URI; with
			// neither, the click does nothing. The context must be an Activity for the cast to
			// succeed.
			view.setOnClickListener(view1 -> {
				String url = path;
				if (TextUtils.isEmpty(path)) {
					if (localUri != null) {
						url = localUri.toString();
					} else {
						url = "";
					}
				}
				if (TextUtils.isEmpty(url)) {
					return;
				}
				ShowGalleryActivity.launchMultiple((Activity) context, new ImageView[]{view}, 0, new String[]{url});
			});
		}
	}

	/**
	 * 系统消息
	 */
	public final static class SystemItem extends ObjectItem {

		/**
		 * Content is kept as an HTML string: the digest returns it raw with tags, and binding
		 * renders it.
		 */
		public SystemItem(String content) {
			super(content);
		}

		@Override
		public String getDigest() {
			return content;
		}

		@Override
		public int getType(Message msg) {
			return MsgItem.SYSTEM;
		}

		@Override
		public int getLayoutResId(Message msg) {
			return LayoutRes.msgSystem;
		}

		@Override
		public void onBindView(
				Context context,
				RecyclerView.Adapter adapter,
				BaseViewHolder holder,
				MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);
			TextView view = holder.getView(ViewIds.content);
			view.setText(Html.fromHtml(content));

		}

		@Override
		public String toContent() {
			return content;
		}

		@Override
		public int getMsgType() {
			return 1000;
		}
	}


	/**
	 * 文本消息
	 */
	public final static class TextItem extends ObjectItem {

		public TextItem(String content) {
			super(content);
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_TEXT;
			}
			return MsgItem.REC_TEXT;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendText;
			}
			return LayoutRes.msgReceiveText;
		}

		@Override
		public void onBindView(
				Context context,
				RecyclerView.Adapter adapter,
				BaseViewHolder holder,
				MsgItem entry, int i) {
			// Shows content as plain text, unlike SystemItem, and limits the bubble to screen
			// width minus the message margin.
			super.onBindView(context, adapter, holder, entry, i);
			final int showWidth = context.getResources().getDisplayMetrics().widthPixels;
			TextView view = holder.getView(ViewIds.content);
			view.setText(content);
			view.setMaxWidth(showWidth - (int) context.getResources().getDimension(DimenRes.messageMargin));
		}

		@Override
		public String toContent() {
			return content;
		}

		@Override
		public String getDigest() {
			return content;
		}

		@Override
		public int getMsgType() {
			return 1;
		}

	}

	/**
	 * 语音
	 */
	public final static class VoiceItem extends ObjectItem {
		private static final String TAG = "VoiceItem";
		/**
		 * Shown next to a " mark and drives the bar width, where a value of 60 fills the whole
		 * third of the screen.
		 */
		public int length;
		public String path;
		/**
		 * isPlaying lives only in memory and is left out of toContent, while isRead is persisted.
		 */
		public boolean isPlaying, isRead;

		/**
		 * A missing isRead key counts as read, but unparsable content leaves isRead false, so the
		 * unread dot shows.
		 */
		public VoiceItem(String content) {
			super(content);
			try {
				JSONObject object = new JSONObject(content);
				length = object.optInt("length");
				path = object.optString("path");
				isRead = object.optBoolean("isRead", true);
			} catch (Exception ignore) {
			}

		}

		public VoiceItem(int length, String path, boolean isRead) {
			super(null);
			this.length = length;
			this.path = path;
			this.isRead = isRead;
		}

		@Override
		public String getDigest() {
			return "[语音]";
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_VOICE;
			}
			return MsgItem.REC_VOICE;
		}

		@Override
		public int getMsgType() {
			return 3;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendVoice;
			}
			return LayoutRes.msgReceiveVoice;
		}

		@Override
		public void onBindView(
				Context context,
				RecyclerView.Adapter adapter,
				BaseViewHolder holder,
				MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);

			View root = holder.getView(ViewIds.content);
			final ImageView icon = holder.getView(ViewIds.voiceIcon);
			TextView voiceLength = holder.getView(ViewIds.voiceLength);
			View voice_length = holder.getView(ViewIds.voiceBar);
			View unread = holder.getView(ViewIds.unreadDot);

			// Bar width grows linearly: on a 1080-pixel screen maxWidth is 360, so length 30 gives
			// 180 pixels and length 90 gives 540, past the third.
			int maxWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
			ViewGroup.LayoutParams params = voice_length.getLayoutParams();
			params.width = (int) ((length / 60f) * maxWidth);

			// The null check lets layouts without an unread dot use the same binding.
			if (unread != null) unread.setVisibility(isRead ? View.GONE : View.VISIBLE);
			voiceLength.setText(length + "\"");

			Drawable drawable = icon.getDrawable();

			// A recycled row may still hold a running animation; it is kept if so, otherwise the
			// matching animated drawable is set and started. The cast needs both voice animation
			// resources to be AnimationDrawable.
			if (isPlaying) {
				if (drawable instanceof AnimationDrawable) {
					AnimationDrawable animation = (AnimationDrawable) drawable;
					if (!animation.isRunning()) animation.start();
				} else {
					if (entry.isSend()) icon.setImageResource(Drawables.voiceSendAnim);
					else icon.setImageResource(Drawables.voiceReceiveAnim);
					AnimationDrawable animation = (AnimationDrawable) icon.getDrawable();
					if (!animation.isRunning()) animation.start();
				}
			} else {
				// Setting the idle drawable replaces any animation left from a row that was
				// playing before recycling.
				if (entry.isSend()) icon.setImageResource(DrawableRes.voiceSendIdle);
				else icon.setImageResource(DrawableRes.voiceReceiveIdle);
			}

			// Tapping plays when idle and stops when playing. The callbacks change this item's
			// fields and refresh the adapter position i captured at bind time.
			root.setOnClickListener(view -> {
				if (!isPlaying) {
					VoicePlayer.getInstance().play((Activity) context, path, new VoicePlayer.Listener() {
						@Override
						public void onStop() {
							isPlaying = false;
							adapter.notifyItemChanged(i);
						}

						@Override
						public void onComplete() {
							isPlaying = false;
							adapter.notifyItemChanged(i);
						}

						@Override
						public void onPlay() {
							// isRead is set before toContent runs, so the saved JSON already holds
							// isRead true; saving happens only on the first play of an unread
							// message.
							boolean isUpdate = !isRead;
							isRead = true;
							isPlaying = true;
							if (isUpdate) {
								ServiceLocator.get(MessageDao.class).saveContent(entry.getMsgId(), entry.getTalker(), VoiceItem.this.toContent());
							}
							adapter.notifyItemChanged(i);
						}
					});
				} else {
					VoicePlayer.getInstance().stop();
				}
			});
		}

		@Override
		public String toContent() {
			JSONObject object = new JSONObject();
			try {
				object.put("length", length);
				object.put("path", path);
				object.put("isRead", isRead);
			} catch (Exception e) {

			}
			return object.toString();
		}

	}

	/**
	 * 链接
	 */
	public final static class LinkItem extends ObjectItem {

		public String link, title, description, icon;

		/**
		 * On parse failure all four fields stay null, so getDigest then appends the string "null".
		 */
		public LinkItem(String content) {
			super(content);
			try {
				JSONObject object = new JSONObject(content);
				link = object.optString("link");
				title = object.optString("title");
				description = object.optString("description");
				icon = object.optString("icon");
			} catch (Exception ignored) {
			}
		}

		public LinkItem(String link, String title, String description, String icon) {
			super(null);
			this.link = link;
			this.title = title;
			this.description = description;
			this.icon = icon;
		}

		@Override
		public String getDigest() {
			return "[链接]" + title;
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_LINK;
			}
			return MsgItem.REC_LINK;
		}

		@Override
		public int getMsgType() {
			return 5;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendLink;
			}
			return LayoutRes.msgReceiveLink;
		}

		@Override
		public void onBindView(Context context, RecyclerView.Adapter adapter, BaseViewHolder holder, MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);
			TextView tv_title = holder.getView(ViewIds.title);
			TextView tv_description = holder.getView(ViewIds.description);
			ImageView iv_icon = holder.getView(ViewIds.icon);
			tv_title.setText(title);
			tv_description.setText(description);
			ImageLoader.load(context, icon, iv_icon, DrawableRes.linkPlaceholder);

			View root = holder.getView(ViewIds.content);
			// Opens the link in WebActivity through the "url" extra.
			root.setOnClickListener(v -> {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", link);
				context.startActivity(intent);
			});
		}

		@Override
		public String toContent() {
			JSONObject object = new JSONObject();
			try {
				object.put("link", link);
				object.put("title", title);
				object.put("description", description);
				object.put("icon", icon);
			} catch (Exception ignored) {
			}
			return object.toString();
		}
	}


	/**
	 * 模板消息
	 */
	public final static class TemplateItem extends ObjectItem {

		/**
		 * Only the string constructor fills timeFmt and the three CharSequence fields; with the
		 * seven-argument constructor, description and remark rows show empty text and all info
		 * rows are hidden because infoSequence stays null.
		 */
		public String url;
		public String id;
		public String title;
		public long time;
		private String timeFmt;
		public String description;
		private CharSequence descriptionSequence;
		public String[] info;
		private CharSequence[] infoSequence;
		public String remark;
		private CharSequence remarkSequence;

		public TemplateItem(String content) {
			super(content);
			try {
				JSONObject object = new JSONObject(content);
				url = object.optString("url");
				id = object.optString("id");
				title = object.optString("title");
				time = object.optLong("time");
				timeFmt = DateUtils.format(time, "yyyy年MM月dd日");
				description = object.optString("description");
				// HTML is parsed once here so each bind reuses the Spanned text and does not parse
				// again.
				descriptionSequence = HtmlCompat.fromHtml(description, 63);
				JSONArray array = object.optJSONArray("info");
				if (array != null) {
					// At most five info lines are kept, matching the five info views; seven JSON
					// entries keep the first five, and toContent later writes back only those
					// five.
					info = new String[Math.min(array.length(), 5)];
					infoSequence = new CharSequence[Math.min(array.length(), 5)];
					for (int i = 0; i < Math.min(array.length(), 5); i++) {
						info[i] = array.optString(i);
						infoSequence[i] = HtmlCompat.fromHtml(info[i], 63);
					}
				}
				remark = object.optString("remark");
				remarkSequence = HtmlCompat.fromHtml(remark, 63);
			} catch (Exception ignore) {
			}
		}

		public TemplateItem(String url, String id, String title, long time, String description, String[] info, String remark) {
			super(null);
			this.url = url;
			this.id = id;
			this.title = title;
			this.time = time;
			this.description = description;
			this.info = info;
			this.remark = remark;
		}

		@Override
		public String getDigest() {
			if (!TextUtils.isEmpty(title)) {
				return "[模板消息]" + title;
			}
			return "[模板消息]";
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_TEMPLATE;
			}
			return MsgItem.REC_TEMPLATE;
		}

		@Override
		public int getMsgType() {
			return 7;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendTemplate;
			}
			return LayoutRes.msgReceiveTemplate;
		}

		@Override
		public void onBindView(final Context context, RecyclerView.Adapter adapter, BaseViewHolder holder, MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);
			TextView tv_title = holder.getView(ViewIds.title);
			TextView tv_description = holder.getView(ViewIds.description);
			TextView tv_info[] = new TextView[]{
					holder.getView(ViewIds.info1),
					holder.getView(ViewIds.info2),
					holder.getView(ViewIds.info3),
					holder.getView(ViewIds.info4),
					holder.getView(ViewIds.info5)
			};
			TextView tv_remark = holder.getView(ViewIds.remark);

			tv_title.setText(title);

			if (!TextUtils.isEmpty(description)) {
				tv_description.setVisibility(View.VISIBLE);
				tv_description.setText(descriptionSequence);
			} else {
				tv_description.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(remark)) {
				tv_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(remarkSequence);
			} else {
				tv_remark.setVisibility(View.GONE);
			}
			// Rows beyond the available info lines are hidden, so a recycled row never shows lines
			// left from another message.
			for (int x = 0; x < 5; x++) {
				if (infoSequence != null && infoSequence.length > x) {
					tv_info[x].setVisibility(View.VISIBLE);
					tv_info[x].setText(infoSequence[x]);
				} else {
					tv_info[x].setVisibility(View.GONE);
				}
			}
			// The whole row, not just one child view, opens the template url.
			holder.itemView.setOnClickListener(v -> {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			});
		}

		@Override
		public String toContent() {
			JSONObject object = new JSONObject();
			try {
				object.put("url", url);
				object.put("id", id);
				object.put("title", title);
				object.put("time", time);
				object.put("description", description);
				// The info key is left out when there are no lines, and the string constructor
				// then leaves info null.
				if (info != null && info.length > 0) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < info.length; i++) {
						array.put(info[i]);
					}
					object.put("info", array);
				}
				object.put("remark", remark);
			} catch (Exception e) {
			}
			return object.toString();
		}

	}


	/**
	 * 公众号
	 */
	public final static class GZHItem extends ObjectItem {

		/**
		 * One article entry: cover icon, text and target url.
		 */
		public static class GZH {
			public String icon;
			public String description;
			public String url;

			public GZH(String icon, String description, String url) {
				this.icon = icon;
				this.url = url;
				this.description = description;
			}
		}

		private List<GZH> item;
		public String id;

		/**
		 * If the "item" array is missing, array.length() throws and the catch leaves an empty
		 * list; a null entry stops parsing there, keeping the entries before it.
		 */
		public GZHItem(String content) {
			super(content);
			item = new ArrayList<>(8);
			try {
				JSONObject object = new JSONObject(content);
				id = object.optString("id");
				JSONArray array = object.optJSONArray("item");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					GZH gzh = new GZH(json.optString("icon"), json.optString("description"), json.optString("url"));
					item.add(gzh);
				}
			} catch (Exception ignore) {
			}
		}

		/**
		 * A non-null list is stored as is, not copied, so later changes by the caller show up
		 * here.
		 */
		public GZHItem(String id, List<GZH> item) {
			super(null);
			this.item = new ArrayList<>(8);
			this.id = id;
			if (item != null) {
				this.item = item;
			} else {
				this.item.clear();
			}
		}


		@Override
		public String getDigest() {
			if (item.size() > 0) return "[图文]" + item.get(0).description;
			else return "[图文]";
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_GZH;
			}
			return MsgItem.REC_GZH;
		}

		@Override
		public int getMsgType() {
			return 6;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendGzh;
			}
			return LayoutRes.msgReceiveGzh;
		}

		@Override
		public void onBindView(final Context context, RecyclerView.Adapter adapter, BaseViewHolder holder, MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);
			final TextView tv_title = holder.getView(ViewIds.gzhTitle);
			final ImageView iv_img = holder.getView(ViewIds.gzhCover);
			TextView tv_description[] = new TextView[]{
					holder.getView(ViewIds.gzhDescription)
			};
			// An empty list gets one blank entry so the first-item views can bind; this changes
			// the list, so a later toContent includes that blank entry.
			if (item.size() == 0) {
				item.add(new GZH("", "", ""));
			}
			// A single article shows its text in the title view over the cover; with several, the
			// first one's text moves to the description view instead.
			if (item.size() == 1) {
				tv_title.setVisibility(View.VISIBLE);
				tv_description[0].setVisibility(View.GONE);
				tv_title.setText(item.get(0).description);
			} else {
				tv_title.setVisibility(View.GONE);
				tv_description[0].setVisibility(View.VISIBLE);
				tv_description[0].setText(item.get(0).description);
			}
			final GZH gzh = item.get(0);
			ImageLoader.load(context, gzh.icon, iv_img, DrawableRes.imagePlaceholder);
			View v_item = holder.getView(ViewIds.gzhFirstItem);
			v_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", gzh.url);
					context.startActivity(intent);
				}
			});
			LinearLayout ll_items = holder.getView(ViewIds.gzhItems);

			// Extra articles fill child views in order, article x into child x - 1, so the layout
			// needs at least item.size() - 1 children or getChildAt returns null.
			for (int x = 1; x < item.size(); x++) {
				final GZH gzh1 = item.get(x);
				View group = ll_items.getChildAt(x - 1);
				TextView txt = group.findViewById(ViewIds.content);
				txt.setText(gzh1.description);
				ImageView imageView = group.findViewById(ViewIds.gzhItemIcon);
				ImageLoader.load(context, gzh1.icon, imageView);
				group.setVisibility(View.VISIBLE);
				group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", gzh1.url);
						context.startActivity(intent);
					}
				});
			}

			// Hides the unused children from index size - 1: with three articles, children 0 and 1
			// are shown and child 2 onward are hidden and lose their click listeners.
			for (int x = item.size() - 1; x < ll_items.getChildCount(); x++) {
				View group = ll_items.getChildAt(x);
				group.setVisibility(View.GONE);
				group.setOnClickListener(null);
			}
		}

		@Override
		public String toContent() {
			JSONObject object = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (GZH gzh : item) {
					JSONObject json = new JSONObject();
					// A failing entry is skipped here while the rest of the array is still
					// written.
					try {
						json.put("icon", gzh.icon);
						json.put("description", gzh.description);
						json.put("url", gzh.url);
						array.put(json);
					} catch (Exception ignored) {
					}
				}
				object.put("item", array);
				object.put("id", id);
			} catch (Exception ignored) {
			}
			return object.toString();
		}
	}

	/**
	 * 未知消息
	 */
	public final static class UnknownItem extends ObjectItem {

		/**
		 * Has no content, so the base gets null.
		 */
		public UnknownItem() {
			super(null);
		}

		@Override
		public String getDigest() {
			return "[未知消息]";
		}

		@Override
		public int getType(Message msg) {
			if (msg.isSend()) {
				return MsgItem.SEND_UNKNOWN;
			}
			return MsgItem.REC_UNKNOWN;
		}

		@Override
		public int getMsgType() {
			return 0;
		}

		@Override
		public int getLayoutResId(Message msg) {
			if (msg.isSend()) {
				return LayoutRes.msgSendUnknown;
			}
			return LayoutRes.msgReceiveUnknown;
		}

		@Override
		public void onBindView(
				Context context,
				RecyclerView.Adapter adapter,
				BaseViewHolder holder,
				MsgItem entry, int i) {
			super.onBindView(context, adapter, holder, entry, i);
			TextView view = holder.getView(ViewIds.content);
			view.setText("[未知消息]");
		}

		@Override
		public String toContent() {
			// Returns null, so MsgItem.toContent also returns null for unknown messages, since
			// item itself is not null.
			return null;
		}
	}
}
