/*
 * Supplies NUM_WORK pager pages, each inflated from work_page and filled by update() according to
 * that index's WorkInfo. A missing entry or one not yet known shows a silhouette and placeholder
 * text. A known entry not yet done adds a blinking new icon when it is newly unlocked. A done
 * entry plays a looping frame animation with its description and a share button. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged recreates every page. Share taps start
 * ShareImageSaveTask, which copies the work's first frame to external storage and then sends its
 * text, with the image only if the copy succeeded.
 */
package jp.Velrifen;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import jp.Velrifen.util.FileUtil;

import fenlelin.RLib.RBase.RBaseAsyncTask;

/**
 * やらかしガイドの内容を表示するためのAdapter.
 */
public class WorkPageAdapter extends PagerAdapter {

	/** 紹介しているお仕事の数 */
	public static final int NUM_WORK = 20;

	/** [ViewPager]adapter用 */
	private Context context = null;
	/**
	 * Source of every page drawable and of the image copied for sharing.
	 */
	private AssetManager asset = null;

	/** お仕事データリスト */
	private SparseArray<WorkInfo> workInfoList = new SparseArray<WorkInfo>();

	/** 各お仕事アニメの枚数 */
	private int[] animationPatterns;

	/**
	 * The tag is the page position set in setupKnownWork, and any other tag is ignored. Each tap
	 * starts a new save-and-share task.
	 */
	private View.OnClickListener shareBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int index = (Integer) tag;
				new ShareImageSaveTask(index).execute();
			}
		}
	};

	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキスト
	 */
	public WorkPageAdapter(Context context) {

		this.context = context;
		asset = context.getAssets();
		// Frame counts are indexed by page position, so the array needs at least NUM_WORK entries.
		animationPatterns = context.getResources().getIntArray(R.array.work_animation_patterns);
	}

	/**
	 * 仕事データを設定します。
	 *
	 * @param id 仕事を表す番号
	 * @param info 仕事のデータ
	 */
	public void setWorkInfo(int id, WorkInfo info) {

		// Only ids 0 to 19 are accepted.
		if (id < 0 || id >= NUM_WORK) {
			throw new IllegalArgumentException();
		}
		workInfoList.append(id, info);
	}

	/**
	 * 仕事データを取得します。
	 *
	 * @param id 仕事を表す番号
	 * @return 仕事のデータ
	 */
	public WorkInfo getWorkInfo(int id) {

		// Returns null for ids never set; WorkListView.open relies on this to create entries.
		return workInfoList.get(id);
	}

	@Override
	public int getCount() {
		// The count is fixed whether or not entries are set; unset pages render as unknown.
		return NUM_WORK;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page key is the inflated view itself, as returned by instantiateItem.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated without a parent and then added to the container, so the same view serves as
		// the page key.
		View parent = View.inflate(container.getContext(), R.layout.work_page, null);
		update(parent, position);
		container.addView(parent);
		return parent;
	}

	public void update(View view, int position) {

		// Three cases: unset or unknown, known but not done, and done.
		WorkInfo info = getWorkInfo(position);
		if (info != null && info.known) {
			if (!info.done) {
				setupUnfinishWork(view, position, info);
			} else {
				setupKnownWork(view, position, info);
			}
		} else {
			setupUnknownWork(view, position);
		}
	}

	private void setupUnknownWork(View parent, int position) {

		// Asset paths number works from 1, so position 0 loads images/game/work/1/work_01_shadow.png.
		ImageView image = (ImageView) parent.findViewById(R.id.work_image);
		TextView description = (TextView) parent.findViewById(R.id.work_description);
		View shareBtn = parent.findViewById(R.id.btn_share);

		// 縕のシルエットを表示。
		String path = String.format(Locale.US, "images/game/work/%1$d/work_%1$02d_shadow.png", position + 1);
		Drawable d = Utils.getDrawableFromAsset(asset, path);
		image.setImageDrawable(d);

		ImageView newIcon = (ImageView) parent.findViewById(R.id.new_work);
		// Cleared explicitly so no page in this state shows the new icon.
		newIcon.setVisibility(View.GONE);

		description.setTypeface(Assets.typeface);
		description.setText(R.string.unknown_work_description);
		shareBtn.setVisibility(View.GONE);
	}

	private void setupUnfinishWork(View parent, int position, WorkInfo info) {

		ImageView image = (ImageView) parent.findViewById(R.id.work_image);
		TextView description = (TextView) parent.findViewById(R.id.work_description);
		View shareBtn = parent.findViewById(R.id.btn_share);

		// まだ見てないお仕事の説明
		// 縕のシルエット
		String path = String.format(Locale.US, "images/game/work/%1$d/work_%1$02d_shadow.png", position + 1);
		Drawable d = Utils.getDrawableFromAsset(asset, path);
		image.setImageDrawable(d);

		ImageView newIcon = (ImageView) parent.findViewById(R.id.new_work);
		// Only newly unlocked works blink. Starting the animation is posted to the image view, so
		// it runs after this setup has returned.
		if (info.newWork) {
			// 昇級で解放されたお仕事の場合はアニメーション
			newIcon.setVisibility(View.VISIBLE);
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.blink);
			newIcon.setAnimation(ani);
			image.post(new AnimationStarter(ani));
		} else {
			newIcon.setVisibility(View.GONE);
		}

		description.setTypeface(Assets.typeface);
		description.setText(R.string.unfinish_work_description);
		shareBtn.setVisibility(View.GONE);
	}

	private void setupKnownWork(View parent, int position, WorkInfo info) {

		ImageView image = (ImageView) parent.findViewById(R.id.work_image);
		TextView description = (TextView) parent.findViewById(R.id.work_description);
		View shareBtn = parent.findViewById(R.id.btn_share);

		// 既に見たことがあるお仕事
		// お仕事アニメーション
		AnimationDrawable ani = new AnimationDrawable();
		// The frame count comes from animationPatterns[position]; at 600 ms per frame, 4 frames
		// make a 2.4 s loop, and 0 gives an empty animation.
		for (int i = 1; i <= animationPatterns[position]; i++) {
			// For position = 2 and i = 3 this is images/game/work/3/work_03_do_03.png.
			String path = String.format(Locale.US, "images/game/work/%1$d/work_%1$02d_do_%2$02d.png", position + 1, i);
			Drawable d = Utils.getDrawableFromAsset(asset, path);
			ani.addFrame(d, 600);
		}
		ani.setOneShot(false);
		// Shows the first frame until the posted start runs.
		ani.selectDrawable(0);
		image.setImageDrawable(ani);
		image.post(new AnimationStarter(ani));

		ImageView newIcon = (ImageView) parent.findViewById(R.id.new_work);
		newIcon.setVisibility(View.GONE);

		description.setTypeface(Assets.typeface);
		description.setText(info.description);

		shareBtn.setVisibility(View.VISIBLE);
		// The position tag is read back by shareBtnClickListener.
		shareBtn.setTag(position);
		shareBtn.setOnClickListener(shareBtnClickListener);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged, so WorkInfo changes from open()
		// appear at once.
		return POSITION_NONE;
	}

	/**
	 * [SNS]テキストを送信(共有)します。
	 *
	 * @param text 送信するテキスト
	 * @param uri 添付する画像のURI(nullの場合は添付しない)
	 */
	public void sendText(String text, Uri uri) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if(uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		context.startActivity(intent);
	}

	private class ShareImageSaveTask extends RBaseAsyncTask<Void, Void, Boolean> {

		/** 画像アセットファイル名(assets). */
		private static final String ASSETS_FILE_FORMAT = "images/game/work/%1$d/work_%1$02d_do_01.png";
		/** 出力ファイル名(sd-card). */
		private static final String FILE_NAME_FORMAT = "/data/%1$s/work_%2$02d_sns.png";

		/**
		 * The index is zero-based and the file names use index + 1. Index 2 copies
		 * work_03_do_01.png to /data/<package>/work_03_sns.png under external storage.
		 */
		private int mIndex;
		private String mAsstesFileName;
		private String mOutputFileName;

		public ShareImageSaveTask(int index) {
			mIndex = index;
			mAsstesFileName = String.format(Locale.US, ASSETS_FILE_FORMAT, mIndex + 1);
			mOutputFileName = String.format(Locale.US, FILE_NAME_FORMAT, context.getPackageName(), mIndex + 1);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Without mounted storage the result is false, and onPostExecute shares the text
			// alone.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return false;
			}

			File file = new File(Environment.getExternalStorageDirectory(), mOutputFileName);
			File parent = file.getParentFile();

			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					return false;
				}
			}

			// An existing file is reused without copying again, so each work's image is written
			// once.
			if (file.exists()) {
				return true;
			}

			try {
				// False from createNewFile means the file appeared since the exists check, and the
				// task then reports failure.
				if (!file.createNewFile()) {
					return false;
				}
			} catch (IOException e) {
				return false;
			}

			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			try {
				// The asset is copied in 8 KB chunks.
				bis = new BufferedInputStream(asset.open(mAsstesFileName));
				bos = new BufferedOutputStream(new FileOutputStream(file));

				byte[] buf = new byte[8192];
				int len;
				while ((len = bis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				bos.flush();

				return true;

			} catch (IOException e) {
				// The partial file is deleted so the exists check on a later tap does not treat it
				// as complete.
				file.delete();
				return false;
			} finally {
				// Both streams are closed on every path, including the early return after a
				// successful copy.
				FileUtil.closeOutputStream(bos);
				FileUtil.closeInputStream(bis);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			Uri uri = null;
			// Null-safe: only an explicit true attaches the file URI.
			if(result != null && result) {
				File file = new File(Environment.getExternalStorageDirectory(), mOutputFileName);
				uri = Uri.fromFile(file);
			}

			// shareText is read from the entry current when the task finishes.
			WorkInfo info = getWorkInfo(mIndex);
			sendText(info.shareText, uri);
		}
	}

	/**
	 * やらかしガイドの各ページの情報
	 */
	public static class WorkInfo {

		/** お仕事説明文 */
		public String description;
		/** 仕事・ステージ番号 */
		public int id;
		/** 解放確認 */
		public boolean known = false;
		/** クリア確認 */
		public boolean done = false;
		/** 昇級解放お仕事 */
		public boolean newWork = false;
		/** SNS送信用テキスト */
		public String shareText;
	}

	/**
	 * アニメ再生用Runnable
	 */
	private static class AnimationStarter implements Runnable {

		/**
		 * Each constructor sets one field, and run starts whichever one is non-null.
		 */
		private AnimationDrawable d = null;
		private Animation anim = null;

		public AnimationStarter(AnimationDrawable d) {
			this.d = d;
		}

		public AnimationStarter(Animation ani) {
			this.anim = ani;
		}

		@Override
		public void run() {
			if (d != null) {
				d.start();
			}
			if (anim != null) {
				anim.start();
			}
		}
	}
}
