/*
 * Lets the user pick one or several images from the device's external media store and returns
 * their paths to the caller. onCreate reads the intent action and a starting count, and initViews
 * then wires the grid, the adapter and the click listeners for the chosen mode. initViews also
 * starts a background thread that queries the store; that result is put into the adapter on the UI
 * thread, which then hides the loading view. The selected count, which the adapter and listeners
 * share, is the starting count plus the cells marked selected, and it drives the OK button label.
 */
package com.tallania.news.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tallania.news.luan.R;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

	GridView gridView;
	GalleryAdapter adapter;
	View loadingView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	TextView okButton;
	Handler handler;
	String action;
	private int initialCount;
	int selectedCount;

	View.OnClickListener okClickListener = new OkClickListener(this);

	AdapterView.OnItemClickListener multiSelectListener = new MultiSelectItemClickListener(this);

	AdapterView.OnItemClickListener singleSelectListener = new SingleSelectItemClickListener(this);

	/**
	 * Launches the picker for a result: the multi-pick action carries max under the index extra,
	 * and the single-pick action carries no extra.
	 */
	public static void startPicker(Activity context, int requestCode,
			boolean multi, int max) {
		String action;
		if (multi) {
			action = "org.fenvedor.library.ACTION_MULTIPLE_PICK";
			Intent intent = new Intent(action);
			intent.putExtra("index", max);
			context.startActivityForResult(intent, requestCode);
		} else {
			action = "org.fenvedor.library.ACTION_PICK";
			Intent singleIntent = new Intent(action);
			context.startActivityForResult(singleIntent, requestCode);
		}
	}

	@Override
	protected void onDestroy() {
		handler = null;
		gridView = null;
		super.onDestroy();
	}

	private void initViews() {

		handler = new Handler();
		gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(this, this, imageLoader);
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridView.setOnScrollListener(listener);

		// The action picks the mode. An action matching neither string leaves the grid with no
		// item click listener and the adapter in its default single mode.
		if (action.equalsIgnoreCase("org.fenvedor.library.ACTION_MULTIPLE_PICK")) {
			gridView.setOnItemClickListener(multiSelectListener);
			adapter.setMultiSelect(true);
		} else if (action
				.equalsIgnoreCase("org.fenvedor.library.ACTION_PICK")) {
			gridView.setOnItemClickListener(singleSelectListener);
			adapter.setMultiSelect(false);
		}

		gridView.setAdapter(adapter);
		loadingView = findViewById(R.id.loading);
		okButton = (TextView) findViewById(R.id.btnGalleryOk);
		okButton.setOnClickListener(okClickListener);

		new LoadImagesThread(this).start();
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Runs on the loading thread and returns an item with path, orientation and id for each image
	 * whose size is above zero, in ascending id order before the reverse. A failure is printed and
	 * yields whatever was read so far, which may be an empty list.
	 */
	final ArrayList loadImages() {
		final String[] columns = { Media.DATA, Media.ORIENTATION, Media._ID };
		final String orderBy = Media._ID;
		ArrayList temp = new ArrayList();
		Cursor imagecursor = null;
		try {
			imagecursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
					columns, Media.SIZE + " > 0", null, orderBy);
			if (null != imagecursor && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					ImageItem item = new ImageItem();
					item.path = imagecursor.getString(imagecursor
							.getColumnIndex(Media.DATA));
					int ord = imagecursor.getInt(imagecursor
							.getColumnIndex(Media.ORIENTATION));

					item.orientation = ord;
					int imageId = imagecursor.getInt(imagecursor
							.getColumnIndex(Media._ID));
					item.imageId = imageId;

					temp.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imagecursor != null) {
				imagecursor.close();
			}
		}
		// newest images first
		Collections.reverse(temp);
		return temp;
	}

	/**
	 * Recounts from scratch on each call, so it stays right after any number of toggles; for
	 * example, two marked cells with a starting count of 1 show the OK label followed by (3/5).
	 */
	protected void updateOkButton() {
		int count = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			if (adapter.getItemAt(i).selected) {
				++count;
			}
		}
		count += initialCount;
		selectedCount = count;
		String ok = getString(R.string.btn_ok);
		if (selectedCount > 0) {
			// at most 5 photos can be picked
			ok = ok + "(" + selectedCount + "/"
					+ 5 + ")";
		}
		okButton.setText(ok);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With no data, the grid and count are redrawn from the items' current flags. With data,
		// the checked items are returned at once, as if OK were tapped, and a null view is passed.
		if (resultCode == RESULT_OK) {
			if(data == null) {
				adapter.notifyDataSetChanged();
				updateOkButton();

			} else {
				okClickListener.onClick(null);
			}
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);

		Intent startingIntent = getIntent();

		action = startingIntent.getAction();

		// Without an action the mode cannot be chosen, so the activity closes before any view is
		// set up.
		if (action == null) {
			finish();
			return;
		}
		initialCount = startingIntent.getIntExtra("index", 0);
		selectedCount = initialCount;

		initViews();
		// The label is set directly because no items are loaded yet, and it matches what
		// updateOkButton would give from the starting count alone.
		if (selectedCount > 0) {
			String ok = getString(R.string.btn_ok);
			ok = ok + "(" + selectedCount + "/"
					+ 5 + ")";
			okButton.setText(ok);
		}
	}
}
