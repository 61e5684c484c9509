/*
 * Shows the images found in the device's external media store in a grid and returns the paths the
 * user picks. onCreate reads the "multi" and "image_cnt" extras. loadLayout then wires the views,
 * fills the images list and hands that same list to a GalleryAdapter. The adapter owns the
 * selection and flips the confirm button's activated state through setNextButtonValid. The confirm
 * handler checks that state before returning the selection with RESULT_OK, while both close
 * controls return RESULT_CANCELED.
 */
package com.mg.user;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mg.user.util.Util;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {
	static int MAX_IMAGE_CNT = 4;
	private RoundCornerProgressBar progressBar;
	GalleryAdapter imageGalleryAdapter = null;
	GridView gridView;
	RelativeLayout rl_progressbar;
	public ArrayList<String> images = new ArrayList<String>();
	TextView tv_title, tv_progress, tv_confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Only a value of 1 turns on multi-select in the adapter; a missing extra gives 0, which
		// means single-select.
		m_nMulti = getIntent().getIntExtra("multi", 0);
		m_nImageCnt = getIntent().getIntExtra("image_cnt", MAX_IMAGE_CNT);
		loadLayout();
	}

	public int m_nMulti;
	public int m_nImageCnt;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void loadLayout() {
		tv_title = findViewById(R.id.tv_title);
		gridView = findViewById(R.id.gridView);
		tv_confirm = findViewById(R.id.tv_confirm);
		tv_progress = findViewById(R.id.tv_progress);
		rl_progressbar = findViewById(R.id.rl_progressbar);
		rl_progressbar.setVisibility(View.INVISIBLE);
		progressBar = findViewById(R.id.pb_progressbar);
		progressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_efefef));
		progressBar.setProgressColor(getResources().getColor(R.color.color_d9b366));

		// This must run before the adapter is built, because the adapter keeps a reference to this
		// same images list and its getCount reads the list's size.
		getAllPhotos();
		imageGalleryAdapter = new GalleryAdapter(GalleryActivity.this, images, m_nMulti, m_nImageCnt);
		gridView.setAdapter(imageGalleryAdapter);
		findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				// Cancelling stores an empty string under ARG_FILEPATH, while confirming stores a
				// string list under the same key, so callers should check the result code first.
				i.putExtra(Constants.ARG_FILEPATH, "");
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});
		findViewById(R.id.rly_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.putExtra(Constants.ARG_FILEPATH, "");
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});

		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The adapter activates the button after a pick is accepted and deactivates it
				// when the selection empties or an oversized single pick is refused.
				if(!tv_confirm.isActivated()) {
					Util.showToast(GalleryActivity.this, getString(R.string.comment4));
					return;
				}

				if(m_nMulti == 0 && imageGalleryAdapter.selectedImages.size() > 1){
					Util.showToast(GalleryActivity.this, getString(R.string.comment5));
					return;
				}

				// Once disabled, the button takes no further clicks, so a second tap cannot set
				// the result again while the activity finishes.
				tv_confirm.setEnabled(false);
				Intent i = new Intent();
				// Paths arrive in selection order, the same order the badges number.
				i.putStringArrayListExtra(Constants.ARG_FILEPATH, imageGalleryAdapter.selectedImages);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	private void getAllPhotos() {
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_MODIFIED };
		// No selection filter is passed, so every row is read, sorted by date taken with the
		// newest first.
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " COLLATE LOCALIZED DESC");
		// A null cursor or an empty result leaves images empty, giving an empty grid.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

				do {
					String path = cursor.getString(pathIndex);
					String bucketName = cursor.getString(bucketNameIndex);
					String bucketId = cursor.getString(bucketIdIndex);
					// Rows without a path, bucket name or bucket id are skipped.
					if (path != null && !TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(bucketId)) {
						images.add(path);
					}
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Called by GalleryAdapter; the confirm handler reads the activated flag, not the enabled
	 * state.
	 */
	void setNextButtonValid(boolean isValid){
		tv_confirm.setActivated(isValid);
	}
}
