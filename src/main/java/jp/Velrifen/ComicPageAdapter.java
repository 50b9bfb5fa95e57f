package jp.Velrifen;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 見たことのある4コマ漫画を表示するためのAdapter.
 */
public class ComicPageAdapter extends PagerAdapter {

	/** [ViewPager]adapter用 */
	private AssetManager asset = null;

	/** 漫画画像のパス(表示順) */
	private String[] comicFiles;

	/** 表示できるページ数(見たページ数). Set by WorkListView before notifyDataSetChanged. */
	public int maxPage = 0;

	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキスト
	 */
	public ComicPageAdapter(Context context) {

		asset = context.getAssets();
		comicFiles = context.getResources().getStringArray(R.array.comic_file_list);
	}

	@Override
	public int getCount() {
		return maxPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The comic_page layout's root is the ImageView itself.
		ImageView image = (ImageView) View.inflate(container.getContext(), R.layout.comic_page, null);
		// 漫画画像を表示
		Drawable d = Utils.getDrawableFromAsset(asset, comicFiles[position]);
		image.setImageDrawable(d);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new maxPage shows at
		// once.
		return POSITION_NONE;
	}
}
