/*
 * Rebuilds an Item from the JSON string in the intent and shows its title and image, the image
 * loaded through Picasso.
 */
package com.example.weipaike.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.json.JsonSerializer;
import com.example.model.Item;
import com.example.weipaike.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the item that the list passes as JSON under "item".
 */
public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		Item item = JsonSerializer.getInstance().deserialize(getIntent().getStringExtra("item"), Item.class);
		// deserialize gives null for empty or malformed JSON, as the tests show; the layout is
		// then left as inflated.
		if (item != null) {
			((TextView) findViewById(R.id.title)).setText(item.getTitle());
			Picasso.with(this).load(item.getImage()).into((ImageView) findViewById(R.id.image));
		}
	}
}
