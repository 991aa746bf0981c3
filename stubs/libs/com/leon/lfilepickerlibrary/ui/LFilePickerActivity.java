// Stand-in for LFilePicker's file-list screen (com.leon.lfilepickerlibrary): lists the folders and the files
// that pass the filter, from the start path down; a tap opens a folder, picks a file (single mode) or ticks it
// (multiple mode, up to the maximum, then the OK button). Back goes up to the start path, then cancels.
package com.leon.lfilepickerlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class LFilePickerActivity extends AppCompatActivity {
    public static final String START_PATH = "startPath";
    public static final String TITLE = "title";
    public static final String MULTIPLE = "multiple";
    public static final String MIN_SIZE = "minSize";
    public static final String MAX_NUM = "maxNum";
    public static final String FILTER = "filter";

    private final ArrayList<String> chosen = new ArrayList<>();
    private File root;
    private File dir;
    private String[] filter;
    private long minSize;
    private boolean multiple;
    private int maxNum;
    private ArrayAdapter<File> adapter;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        root = new File(intent.getStringExtra(START_PATH));
        filter = intent.getStringArrayExtra(FILTER);
        minSize = intent.getLongExtra(MIN_SIZE, 0);
        multiple = intent.getBooleanExtra(MULTIPLE, true);
        maxNum = intent.getIntExtra(MAX_NUM, Integer.MAX_VALUE);
        if (intent.getStringExtra(TITLE) != null) setTitle(intent.getStringExtra(TITLE));

        adapter = new ArrayAdapter<File>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setChecked(chosen.contains(file.getAbsolutePath()));
                }
                return view;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(adapter.getItem(position)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Only multiple mode gets a button; the library's screen also shows the current path, an
        // up-one-level control and a select-all action, which this one lacks.
        if (multiple) {
            okButton = new Button(this);
            okButton.setOnClickListener(v -> finishWithChosen());
            layout.addView(okButton);
        }
        setContentView(layout);
        show(root);
    }

    private void show(File folder) {
        dir = folder;
        File[] files = folder.listFiles(this::listed);
        if (files == null) files = new File[0];
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase(Locale.ROOT)));
        adapter.clear();
        adapter.addAll(files);
        updateOk();
    }

    private boolean listed(File file) {
        if (file.isHidden()) return false;
        if (file.isDirectory()) return true;
        if (file.length() < minSize) return false;
        if (filter == null || filter.length == 0) return true;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : filter) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private void onPick(File file) {
        String path = file.getAbsolutePath();
        if (file.isDirectory()) {
            show(file);
        } else if (!multiple) {
            chosen.add(path);
            finishWithChosen();
        } else if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() < maxNum) {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        updateOk();
    }

    private void updateOk() {
        if (okButton == null) return;
        okButton.setEnabled(!chosen.isEmpty());
        okButton.setText(getString(android.R.string.ok) + " (" + chosen.size()
                + (maxNum == Integer.MAX_VALUE ? "" : "/" + maxNum) + ")");
    }

    private void finishWithChosen() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", chosen));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!dir.equals(root) && dir.getParentFile() != null) {
            show(dir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
