/*
 * Hosts the drawing view and returns its outcome to the calling activity. Setup reads the path of
 * an earlier drawing from the intent into the static previousDrawingFile before inflating the
 * layout, because DiaryCanvas reads that field when it is sized and when it saves. Buttons save
 * and close, close without saving, pick a colour, or open confirmation dialogs for clearing and
 * deleting. finish returns the saved path and a deleted flag, and every lifecycle, dialog and
 * result call is also passed to Kiwi.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.amazon.android.Kiwi;

public class DiaryCanvasActivity extends Activity 
		implements View.OnClickListener, ColorSelectedListener {
	DiaryCanvas canvas;
	/**
	 * Stays null unless Done is pressed and the save succeeds; finish hands it back to the caller.
	 */
	private String drawingFile = null;
	/**
	 * Set only by discardDrawing and returned as isDelete.
	 */
	boolean deleted = false;
	/**
	 * Static so DiaryCanvas can read it without a reference to this activity; it holds whatever
	 * the most recently created instance received.
	 */
	public static String previousDrawingFile = null;
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
        // The activity's own setup runs first, so the layout exists before Kiwi.onCreate.
        onCreateDiaryCanvasActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

	protected void onCreateDiaryCanvasActivity(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState); 
    	 
    	 // Set before the layout is inflated, because the canvas reads it once it is sized.
    	 previousDrawingFile = getIntent().getStringExtra("prvs_drawing_file");
    	 setContentView(R.layout.diary_canvas_layout); 
    	 
    	 canvas = (DiaryCanvas) findViewById(R.id.diary_canvas_view); 
    	 
    	 RadioGroup radioGroup = (RadioGroup) findViewById(R.id.paint_edit_ctrl_group);
    	 radioGroup.setOnCheckedChangeListener(new ToolSelectListener(this));
    	 
    	 findViewById(R.id.color_wheel).setOnClickListener(this);
    	 findViewById(R.id.paint_done).setOnClickListener(this);
    	 findViewById(R.id.paint_cancel).setOnClickListener(this);
    	 findViewById(R.id.clear).setOnClickListener(this);
    	 findViewById(R.id.delete).setOnClickListener(this);
     }
	
	@Override
    public Dialog onCreateDialog(int id) {
		// Kiwi gets first chance at every dialog id; only ids it returns null for fall through to
		// the default.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) return dialog;
		
        return super.onCreateDialog(id);
    }
	
	@Override
    public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) return dialog;
		
        return super.onCreateDialog(id, args);
    }


    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Kiwi.onDestroy(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A true result means Kiwi consumed the result, so the default handling is skipped.
    	if (Kiwi.onActivityResult(this, requestCode, resultCode, data))
    		return;
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paint_done: {
                // saveBitmap returns null on failure, in which case the caller receives no path.
                drawingFile = canvas.saveBitmap();           
                finish();
                break;
            }
            case R.id.paint_cancel:
                // Cancel leaves drawingFile null, so the caller gets no path back.
                finish();
                break;
            case R.id.clear: {
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Clear");
                builder.setMessage("Are you sure you want clear the drawing?");
                builder.setNegativeButton("No", new CanvasNoOpListener(this));
                builder.setPositiveButton("Yes", new CanvasActionListener(this));
                builder.show();
                break;
            }
            case R.id.delete: {
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete");
                builder.setMessage("This will remove your drawing permanantly!");
                builder.setNegativeButton("No",new CanvasCancelListener(this));
                builder.setPositiveButton("Continue",new DiscardCanvasListener(this));
                builder.show();
                break;
            }
            case R.id.color_wheel: {
            	// The picker starts at the current stroke colour and reports the choice through
            	// onColorSelected.
            	new ColorPickerDialog(this, this, canvas.getColor())
							.show();
                break;
            }
        }
        
    }
    
   
	@Override
	public void finish() {
		// The incoming intent is reused as the result, so its original extras travel back too.
		Intent extras = getIntent(); 
		extras.putExtra("drawing_file", drawingFile);
		extras.putExtra("isDelete", deleted);
		// Result code 1 is sent on every exit, including cancel; callers tell the cases apart by
		// the extras.
		setResult(1, extras);
		super.finish();
	}

	void discardDrawing() {
		deleted = true;
	}

	@Override
	public void onColorSelected(int color) {
		canvas.setColor(color);
	}
    
}
