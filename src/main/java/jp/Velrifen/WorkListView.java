/*
 * Drives the list screen: one ViewPager shows either the work list or the comic list, and a radio
 * group swaps which adapter is attached. updatePager keeps the prev/next buttons and the page
 * counter in step with the attached adapter. It runs at init, after button paging, after swipes
 * and after each tab switch. open() fills the work entries from the app and user data, chooses the
 * starting page and fades the view in. close() fades it out and notifies the EventListener, which
 * also receives play taps from the comic tab.
 */
package jp.Velrifen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.Velrifen.game.World;

/**
 * リスト画面の動きを実現します。
 */
public class WorkListView extends FrameLayout {

	/** タブ切り替え時に戻すためWork/Comicそれぞれの表示ページを保持しておく */
	private int workPage = 0;
	/**
	 * Both start at 0; the outgoing tab's page is saved here on a tab switch and restored when the
	 * user returns to it.
	 */
	private int comicPage = 0;

	/** ViewPager */
	private ViewPager pager;

	/** ViewPagerAdapter */
	private WorkPageAdapter workAdapter;
	/**
	 * Both adapters are created once in init and swapped into the single pager, so only one is
	 * attached at a time.
	 */
	private ComicPageAdapter comicAdapter;

	/** ButtonView */
	private View closeBtn;
	private View prevBtn;
	private View nextBtn;
	private View playBtn;
	private TextView currPage;
	private TextView maxPage;

	/** ねこぽっぷHP */
	private String necopoUrl;

	/** イベントリスナー */
	private EventListener listener = null;

	/**
	 * Called by layout inflation; everything is built in init.
	 */
	public WorkListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初期化
	 *
	 * @param context コンテキスト
	 */
	private void init(Context context) {

		// The layout must be attached to this FrameLayout first, because every findViewById below
		// looks up its children.
		inflate(context, R.layout.work_view, this);

		closeBtn = findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(clickListener);

		View b = findViewById(R.id.btn_nekopop);
		b.setOnClickListener(clickListener);

		prevBtn = findViewById(R.id.btn_left);
		prevBtn.setOnClickListener(clickListener);
		nextBtn = findViewById(R.id.btn_right);
		nextBtn.setOnClickListener(clickListener);

		playBtn = findViewById(R.id.btn_play);
		playBtn.setOnClickListener(clickListener);
		// Hidden from the start because the pager starts on the work adapter; the comic tab is the
		// only place that shows it.
		playBtn.setVisibility(GONE);

		workAdapter = new WorkPageAdapter(getContext());
		comicAdapter = new ComicPageAdapter(getContext());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(workAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		currPage = (TextView) findViewById(R.id.curr_page);
		maxPage = (TextView) findViewById(R.id.max_page);

		RadioGroup selector = (RadioGroup) findViewById(R.id.selector);
		selector.setOnCheckedChangeListener(checkedChangeListener);

		// Sets the counter and button states for the initial adapter, before any page change has
		// fired.
		updatePager();
	}

	/**
	 * HPを表示します。
	 */
	private void showWebSite() {

		// ねこぽっぷ紹介HPへ飛びます!
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(necopoUrl));
		// If no app can open the URL, the exception is swallowed and the tap does nothing.
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 何もしない
		}
	}

	private void prevPage() {

		int page = pager.getCurrentItem();
		// On the first page nothing moves, but updatePager still runs.
		if (page > 0) {
			pager.setCurrentItem(page - 1);
		}
		updatePager();
	}

	private void nextPage() {

		int page = pager.getCurrentItem();
		// The last index is count - 1 of whichever adapter is attached, so this works for both
		// tabs.
		if (page < pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(page + 1);
		}
		updatePager();
	}

	/**
	 * Catches swipes as well, so the counter stays right when the user drags instead of using the
	 * buttons.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			super.onPageSelected(position);
			updatePager();
		}
	};

	private void updatePager() {

		int page = pager.getCurrentItem();
		int max = pager.getAdapter().getCount();

		// With the work adapter (20 pages) on page 0, prev is disabled, next is enabled and the
		// counter reads 1 / 20.
		prevBtn.setEnabled(page > 0);
		nextBtn.setEnabled(page < max - 1);

		currPage.setText(String.valueOf(page + 1));
		maxPage.setText(String.valueOf(max));
	}

	/**
	 * リスト画面を開きます。
	 *
	 * @param appData アプリ情報
	 * @param userData ユーザー情報
	 * @param tabReset TabをWorkに戻す場合はtrue
	 */
	public void open(AppData appData, UserData userData, boolean tabReset) {

		// Kept for showWebSite.
		necopoUrl = appData.necopoUrl;

		// 今見えてるページ
		int openingPage = pager.getCurrentItem();
		// 現在のレベルで増える新しい仕事リスト
		int[] newWorks = World.WORK_TYPE_OF_EACH_LEVEL[userData.velrifenLevel];

		// appData.workText, appData.shareText and userData.experiencedWorks must each hold at
		// least NUM_WORK entries, and velrifenLevel must index both World tables. An existing
		// WorkInfo is reused and refreshed, and a new one is made only the first time.
		for (int i = 0; i < WorkPageAdapter.NUM_WORK; i++) {

			// 現在の状態に設定します。
			WorkPageAdapter.WorkInfo info = workAdapter.getWorkInfo(i);
			if (info == null) {
				info = new WorkPageAdapter.WorkInfo();
			}

			// known is true for indexes below the current level's value in
			// World.WORK_OF_EACH_LEVEL, so a value of 5 makes works 0 to 4 known.
			info.description = appData.workText[i];
			// 見える仕事かどうか
			info.known = World.WORK_OF_EACH_LEVEL[userData.velrifenLevel] > i;
			// すでに見ているかどうか
			info.done = userData.experiencedWorks[i];
			// 新しい仕事を設定します。
			info.newWork = false;
			info.shareText = appData.shareText[i];

			// newWork is cleared above so a flag from an earlier open does not stick. It is set
			// only for known, unseen works whose index appears in this level's newWorks list.
			if (info.known && !info.done) {
				// 表示可能で未チェックの場合、新しく増えた仕事かどうかを確認します。
				for (int j = 0; j < newWorks.length; j++) {
					info.newWork |= newWorks[j] == i;
				}
				
				// Later indexes overwrite earlier ones, so if works 3 and 7 are both new and
				// unseen, the pager opens on page 7.
				if (tabReset && info.newWork) {
					// タブを戻す時は新しい仕事のページを開きます。
					openingPage = i;
				}
			}

			// SparseArray.append replaces the value if key i already exists.
			workAdapter.setWorkInfo(i, info);
		}

		// 最初に見せるページを設定します。
		pager.setCurrentItem(openingPage);
		// ついでにリフレッシュ
		workAdapter.notifyDataSetChanged();

		// Comic
		comicAdapter.maxPage = userData.viewedPages;
		// Because WorkPageAdapter returns POSITION_NONE, notifying it rebuilds every page view
		// from the refreshed WorkInfo; the comic adapter is told that its maxPage changed.
		comicAdapter.notifyDataSetChanged();

		// Work
		if (tabReset) {
			((RadioGroup) findViewById(R.id.selector)).check(R.id.selector_work);
		}

		currPage.setTypeface(Assets.typeface);
		maxPage.setTypeface(Assets.typeface);
		((TextView) findViewById(R.id.slash)).setTypeface(Assets.typeface);
		// Re-enabled on each open because tapping close disables it.
		closeBtn.setEnabled(true);

		// The view is shown before the fade-in animation is attached.
		setVisibility(View.VISIBLE);
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
	}

	/**
	 * リスト画面を閉じます。
	 */
	public void close() {

		// The view is hidden before the listener hears about it.
		setVisibility(View.GONE);
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

		if (listener != null) {
			listener.onClose();
		}
	}

	/**
	 * 選択された仕事・4コマアニメーションを再生する
	 */
	private void play() {

		if (listener != null) {
			listener.onClickPlayButton();
		}
	}

	/**
	 * View内UI部品のクリックイベントリスナ。
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Dispatches on the view id from the layout; ids not listed are ignored.
			switch (v.getId()) {

				case R.id.btn_left:
					prevPage();
					break;

				case R.id.btn_right:
					nextPage();
					break;

				case R.id.btn_play:
					play();
					break;

				case R.id.btn_close:
					// Disabled so repeat taps during the fade-out do nothing until the next open()
					// enables it again.
					closeBtn.setEnabled(false);
					close();
					break;

				case R.id.btn_nekopop:
					showWebSite();
					break;
			}
		}
	};

	/**
	 * タブ切り替え用。
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Saves the page of the adapter being left before swapping. For example, on work page
			// 4, choosing comic stores workPage = 4 and moves the pager to comicPage.
			switch (checkedId) {

				case R.id.selector_work:
					comicPage = pager.getCurrentItem();
					pager.setAdapter(workAdapter);
					pager.setCurrentItem(workPage);
					playBtn.setVisibility(View.GONE);
					break;

				case R.id.selector_comic:
					workPage = pager.getCurrentItem();
					pager.setAdapter(comicAdapter);
					pager.setCurrentItem(comicPage);
					playBtn.setVisibility(View.VISIBLE);
					break;
			}
			// The counter must be refreshed because the two adapters have different page counts.
			updatePager();
		}
	};

	/**
	 * リスト画面のイベントを通知します。
	 */
	public interface EventListener {

		/**
		 * リストを閉じる時
		 */
		public void onClose();

		/**
		 * 4コマ漫画再生ボタンを押したときのイベント
		 */
		public void onClickPlayButton();
	}

	/**
	 * リスト画面のイベント処理を登録します。
	 *
	 * @param listener イベントリスナー
	 */
	public void setEventListener(EventListener listener) {

		// Only one listener is held; a new call replaces it, and null stops the callbacks.
		this.listener = listener;
	}
}
