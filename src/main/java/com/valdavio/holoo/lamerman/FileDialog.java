package com.valdavio.holoo.lamerman;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FileDialog extends ListActivity {

	public static final String START_PATH = "START_PATH";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";
	public static final String SELECTION_MODE = "SELECTION_MODE";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";
	private static final String ROOT = "/";

	private final List<String> paths = new ArrayList<String>();
	private TextView myPath;
	private EditText mFileName;
	private Button selectButton;
	private View layoutSelect, layoutCreate;
	private SimpleAdapterEx adapter;
	private String currentPath = ROOT;
	private String[] formatFilter;
	private boolean canSelectDir;
	private File selectedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.lamerman_file_dialog);
		myPath = (TextView) findViewById(R.id.path);
		mFileName = (EditText) findViewById(R.id.fdEditTextFile);
		layoutSelect = findViewById(R.id.fdLinearLayoutSelect);
		layoutCreate = findViewById(R.id.fdLinearLayoutCreate);
		formatFilter = getIntent().getStringArrayExtra(FORMAT_FILTER);
		canSelectDir = getIntent().getBooleanExtra(CAN_SELECT_DIR, false);

		selectButton = (Button) findViewById(R.id.fdButtonSelect);
		selectButton.setEnabled(false);
		selectButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedFile != null)
					finishWith(selectedFile);
			}
		});
		Button newButton = (Button) findViewById(R.id.fdButtonNew);
		newButton.setEnabled(getIntent().getIntExtra(SELECTION_MODE, SelectionMode.MODE_CREATE) == SelectionMode.MODE_CREATE);
		newButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showCreate(true);
				mFileName.setText("");
				mFileName.requestFocus();
			}
		});
		findViewById(R.id.fdButtonCancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showCreate(false);
			}
		});
		findViewById(R.id.fdButtonCreate).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = mFileName.getText().toString().trim();
				if (name.length() > 0)
					finishWith(new File(currentPath, name));
			}
		});

		String startPath = getIntent().getStringExtra(START_PATH);
		getDir(startPath != null ? startPath : ROOT);
		if (canSelectDir) {
			selectedFile = new File(currentPath);
			selectButton.setEnabled(true);
		}
	}

	private void finishWith(File file) {
		getIntent().putExtra(RESULT_PATH, file.getPath());
		getIntent().putExtra("RESULT_FOLDER", file.isDirectory() ? file.getPath() : file.getParent());
		if (!file.isDirectory())
			getIntent().putExtra("RESULT_FILE", file.getPath());
		setResult(RESULT_OK, getIntent());
		finish();
	}

	private void getDir(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			dir = new File(ROOT);
			files = dir.listFiles();
			if (files == null)
				files = new File[0];
		}
		currentPath = dir.getPath();
		myPath.setText(getText(R.string.fd_location) + ": " + currentPath);
		paths.clear();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (!currentPath.equals(ROOT)) {
			addItem(list, ROOT, ROOT, R.drawable.fd_folder);
			addItem(list, "../", dir.getParent(), R.drawable.fd_folder);
		}
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory())
				addItem(list, f.getName(), f.getPath(), R.drawable.fd_folder);
		for (File f : files)
			if (!f.isDirectory() && accepts(f.getName()))
				addItem(list, f.getName(), f.getPath(), R.drawable.fd_file);
		adapter = new SimpleAdapterEx(this, list, R.layout.lamerman_file_dialog_row,
				new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage });
		setListAdapter(adapter);
	}

	private boolean accepts(String name) {
		if (formatFilter == null)
			return true;
		for (String ext : formatFilter)
			if (name.toLowerCase().endsWith("." + ext.toLowerCase()))
				return true;
		return false;
	}

	private void addItem(List<HashMap<String, Object>> list, String name, String path, int image) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, name);
		item.put(ITEM_IMAGE, image);
		list.add(item);
		paths.add(path);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = new File(paths.get(position));
		showCreate(false);
		if (file.isDirectory()) {
			if (!file.canRead()) {
				Toast.makeText(this, "[" + file.getName() + "] " + getText(R.string.fd_cant_read_folder), Toast.LENGTH_SHORT).show();
				return;
			}
			getDir(file.getPath());
			selectedFile = canSelectDir ? new File(currentPath) : null;
			selectButton.setEnabled(canSelectDir);
		} else {
			selectedFile = file;
			adapter.SelectedPosition = position;
			adapter.notifyDataSetChanged();
			selectButton.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (layoutCreate.getVisibility() == View.VISIBLE)
			showCreate(false);
		else if (!currentPath.equals(ROOT))
			getDir(new File(currentPath).getParent());
		else
			super.onBackPressed();
	}

	private void showCreate(boolean create) {
		layoutCreate.setVisibility(create ? View.VISIBLE : View.GONE);
		layoutSelect.setVisibility(create ? View.GONE : View.VISIBLE);
	}
}
