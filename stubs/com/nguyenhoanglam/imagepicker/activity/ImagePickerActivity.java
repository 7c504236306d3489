// Stand-in for the ImagePicker library (a gallery picker, not rebuilt): a plain list of the pictures folder.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the jpg, jpeg and png files of the public Pictures directory by name; tapping one finishes
 * with RESULT_OK and that image in the "selectedImages" parcelable list.
 */
public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] found = dir.listFiles();
        final ArrayList<File> files = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (found != null) {
            Arrays.sort(found);
            for (File file : found) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                ArrayList<Image> selected = new ArrayList<>();
                selected.add(new Image(position, file.getName(), file.getAbsolutePath()));
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
                finish();
            }
        });
        setContentView(list);
    }
}
