/*
 * Wraps an Android EditText built from the attributes of the "edittext" layout resource, and
 * reports its edits and keyboard changes to native code through OgreJNI notify calls. create
 * builds the field, adds it to the inherited container, and installs a text watcher plus a layout
 * listener. That listener decides the soft keyboard is shown when the visible window frame shrinks
 * by more than 100 pixels, then swaps itself for a detector that notices the keyboard hiding
 * again. The isKeyboardHide flag is shared by both detectors, setFirstResponder, hideKeyboard and
 * insertEnclosedText. The watcher is removed when the keyboard hides and re-attached by
 * setFirstResponder.
 */
package com.zenvibex.ogre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HUITextView extends HUIView {
	/**
	 * Set by the text watcher to the last native accept or reject decision. insertEnclosedText
	 * does nothing while it is false, and stops before selecting when its own insert was rejected.
	 */
	private boolean canReplace = true;
	private boolean isFromInsertEnclosedText = false;
	/**
	 * Bounds of the enclosed part as computed by the last insert into the selection.
	 */
	private int selectStart = 0;
	private int selectEnd = 0;
	private String TAG = "HUITextView";
	/**
	 * Tracks whether mTextWatcher is attached, so setFirstResponder does not add it twice.
	 */
	private boolean hasAddedTextChangeListener = false;
	/**
	 * Starts true; the show detector clears it, and the hide detector or hideKeyboard sets it
	 * again.
	 */
	private boolean isKeyboardHide = true;
	private ViewTreeObserver.OnGlobalLayoutListener keyHideGlobalLayoutListener;
	/**
	 * The cast throws ClassCastException unless the view was given an Activity context.
	 */
	private Activity mActivity = (Activity) this.mContext;
	private InputMethodManager mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	private TextWatcher mTextWatcher ;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener ;
	private EditText mEditText;
	/**
	 * Set by trancateTextToLength and 0 until then, so any non-empty text counts as over the limit
	 * and is offered to native code for approval.
	 */
	private int maxLength;
	public HUITextView(Context context) {
		super(context);
	}

	@Override
	public void create(String fontKey) {
		AttributeSet editTextAttr = getAttr();
		mEditText =   new EditText(mContext,editTextAttr);
		// The parser behind the attribute set is closed once the EditText has read it.
		if (editTextAttr instanceof XmlResourceParser) {
			((XmlResourceParser) editTextAttr).close();
		}

		mEditText.setCursorVisible(true);
		mEditText.setTextColor(Color.BLACK);
		// mView, mContainer and mViewParams come from HUIView; the field is added with the
		// inherited layout params.
		mView = mEditText;
		mContainer.addView(mView,mViewParams);
		mView.setDrawingCacheBackgroundColor(0);
		mContainer.setDrawingCacheBackgroundColor(0);
		// Must follow the creation of mEditText, since both listeners attach to it.
		initListener();
	}

	/**
	 * Codes 1 to 4 select plain text, all-caps text, email address and URI input; any other code
	 * falls back to plain text.
	 */
	public void setKeyboardType(int keyboard) {
		switch (keyboard) {
		case 1:
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT); 
			break;
		case 2:
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			break;
		case 3:
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			break;
		case 4:
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			break;
		default:
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
	}
	public void selectAllText(){
		this.mEditText.selectAll();
	}
	public void setText(String text){
		this.mEditText.setText(text);
	}
	public void setTextColorFFFF(float a, float r, float g, float b){
		setTextColor(a,r,g,b);
	}
	/**
	 * Each channel is truncated to int, so values are expected in 0..255; (255, 255, 0, 0) gives
	 * opaque red.
	 */
	public void setTextColor(float a, float r, float g, float b){
		this.mEditText.setTextColor(Color.argb((int)a, (int)r, (int)g, (int)b));
	}
	/**
	 * Only fontColor decides the color and a is not read. A null color becomes black, and a
	 * missing "#" is added, so "FF0000" parses as "#FF0000". Color.parseColor throws
	 * IllegalArgumentException for other malformed strings.
	 */
	public void setTextColor(float a, String fontColor){
		if(fontColor == null){
			fontColor = "#000000";
		}
		StringBuffer newStr = new StringBuffer();
		if(fontColor.startsWith("#")){
			newStr = newStr.append(fontColor);
		}else{
			newStr = newStr.append("#").append(fontColor);
		}
		this.mEditText.setTextColor(Color.parseColor(newStr.toString()));
	}
	public void setTextFontSize(float size , boolean autoFit){
	}
	/**
	 * Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as 2.
	 */
	public int getTextLength(){
		String str = mEditText.getText().toString();
		return str.length();
	}
	/**
	 * Returns the container's layout height as set, which is -1 for MATCH_PARENT or -2 for
	 * WRAP_CONTENT.
	 */
	public float getContentHeight(){
		return mContainerParams.height;
	}
	public float getContentWidth(){
		return mContainerParams.width;
	}
	public String getText(){
		return this.mEditText.getText().toString();
	}
	public void setPlaceholderColor(float a, float r, float g, float b){
	}
	public void setPlaceholderText(String text){
	}
	/**
	 * Only stores the limit; text already in the field is not cut, and the watcher enforces the
	 * limit on later edits.
	 */
	public void trancateTextToLength(int length){
		this.maxLength = length;
	}
	
	/**
	 * With replaceAll true the whole text becomes front+enclosed+end; otherwise the three parts replace
	 * the current selection. Either way the enclosed part ends up selected, and null parts count
	 * as empty.
	 */
	public void insertEnclosedText(String frontString, String enclosedString, String endString, boolean replaceAll){
		if(frontString == null){
			frontString = "";
		}
		if(endString == null){
			endString = "";
		}
		if(enclosedString == null){
			enclosedString = "";
		}
		if(this.canReplace){
			this.isFromInsertEnclosedText = true;
			if(replaceAll){
				String textString = new StringBuilder(frontString).append(enclosedString).append(endString).toString();
				// If the watcher is attached, setText runs it synchronously; it may reject the
				// change and clear canReplace, and the check below then skips the selection.
				this.mEditText.setText(textString);
				if(!this.canReplace){
					return;
				}
				// With "[b]", "hi" and "[/b]" the text is "[b]hi[/b]" (length 9) and the selection
				// covers 3..5.
				Selection.setSelection(this.mEditText.getText(), frontString.length(), textString.length() - endString.length());
			}else{
				int selectStartIndex = this.mEditText.getSelectionStart();
				int selectEndIndex = this.mEditText.getSelectionEnd(); 
				// with the keyboard hidden the text is appended at the end
				if(this.isKeyboardHide){
					selectStartIndex = this.mEditText.getText().length();
					selectEndIndex = this.mEditText.getText().length();
				}
				PrintLog.e(TAG, " insertEnclosedText ###############  1");
				String allString = this.mEditText.getText().toString();
				String insertText = new StringBuilder(frontString).append(enclosedString).append(endString).toString();				
				// Replaces the selected range with the joined parts, or inserts at the caret when
				// start equals end.
				this.mEditText.getText().replace(selectStartIndex, selectEndIndex, insertText);
                PrintLog.e(TAG, " insertEnclosedText ###############  2");
				// Inserting "(", "x", ")" at caret 4 gives selectStart 5 and selectEnd 6, which
				// covers the x.
				this.selectStart = frontString.length() +selectStartIndex;
				this.selectEnd = frontString.length() +selectStartIndex + enclosedString.length();
				if(!this.canReplace){
					return;
				}
                PrintLog.e(TAG, " insertEnclosedText ###############  3");
				Selection.setSelection(this.mEditText.getText(), this.selectStart, this.selectEnd);
			}
			this.isFromInsertEnclosedText = false;
		}else{
			return;
		}
	}
	private void initListener(){
		// Captured once; the show detector measures the window through this root view.
		final View parent = mEditText.getRootView();
		this.mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 public void onGlobalLayout() {
				   Rect r = new Rect();
				   parent.getWindowVisibleDisplayFrame(r);
				   int screenHeight = parent.getRootView().getHeight();
                   // A 1920-pixel root with a visible frame from 0 to 1200 gives a difference of
                   // 720.
                   float heightDifference = screenHeight - (r.bottom - r.top);
                   
                   float screenWidth = parent.getRootView().getWidth();
                   PrintLog.d(this.getClass().getName()," ---------------------->heightDifference"+heightDifference);
                   // a large difference means the soft keyboard is shown
                   if (heightDifference >100) {
                	   isKeyboardHide = false;
                       Log.d("Keyboard Size", "Size: width = " + screenWidth + " height = " + heightDifference);
                       // Native code receives the keyboard height and the screen width in pixels.
                       OgreJNI.TextViewNotifyJNI.firstResponderResultNotify(mTarget,heightDifference,screenWidth);
                       mContainer.requestLayout();
                       mContainer.invalidate();
                       // The show detector removes itself and installs the hide detector, so the
                       // two alternate rather than both firing.
                       mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                       addKeyBoardListener();
                    }
			 }
		};
		mTextWatcher = new TextWatcher() {
			// Raised when the watcher deletes rejected input itself, so the callbacks caused by
			// that delete skip the native notices; the nested afterTextChanged clears it.
			private boolean isInterceptEvent = false;
			private CharSequence text;
		    // start comes from beforeTextChanged and count from onTextChanged; afterTextChanged
		    // uses both to locate the inserted chars.
		    private int start, count;
		    @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text = s;
				this.count = count;
				if(isInterceptEvent){
					return;
				}
				PrintLog.d("HUITextView","######## start onTextChanged#########");
				OgreJNI.TextViewNotifyJNI.textViewDidChangeNotify(mTarget);
		    }

		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        this.start = start;
		    }

		    @Override
			public void afterTextChanged(Editable s) {
		    	// Length after the edit, read from the sequence saved in onTextChanged.
		    	int textLength = text.length();
		        String str = s.toString();
                // Newlines are stripped to keep the field single-line. setText re-enters this
                // watcher with the cleaned text, which then takes the else branch, and the caret
                // moves to the end.
                if(str.contains("\n")){
                		str = str.replace("\n", "");
                		mEditText.setText(str);
                		Editable etext = mEditText.getText();
            			Selection.setSelection(etext, etext.length());
                }else {
                	if(isInterceptEvent ){
                		isInterceptEvent = false;
                		return;
                	}
    		        boolean shouldChange = true;
    		        PrintLog.i("111111"+this.getClass().getName(),"temp Length = "+textLength +" MAX Length ="+maxLength);
    		        // Only edits that leave the text longer than maxLength are offered to native
    		        // code. With maxLength 10, typing 2 chars into 9 gives 11, and native code
    		        // gets those 2 chars, 10 and 11.
    		        if (textLength > maxLength) {
    					char[] inserted = new char[count];
    					s.getChars(start, start + count, inserted, 0);
    					String insertedText = new String(inserted);
    					PrintLog.i(this.getClass().getName(),"temp Length = "+textLength +" MAX Length ="+maxLength);
    					shouldChange = OgreJNI.TextViewNotifyJNI.shouldChangeTextInRangeNotify(mTarget,insertedText,maxLength,s.length());
    			    }					    
    		        // rejected input is removed again
    		        if(!shouldChange){
    					isInterceptEvent = true;
    					// Removes exactly the inserted range and puts the caret at the end.
    					s.delete(start, start + count);
    					mEditText.setSelection(s.length());
    		        }
    				// Keeps the decision for insertEnclosedText.
    				canReplace = shouldChange;
				}
		    }
		};
		mEditText.addTextChangedListener(mTextWatcher);
		hasAddedTextChangeListener = true;
		mEditText.getViewTreeObserver().addOnGlobalLayoutListener(this.mGlobalLayoutListener);
	}
	/**
	 * Installs the hide detector. Once the height difference drops below 100, it notifies native
	 * code if the keyboard was marked shown, detaches the watcher and removes itself. A difference
	 * of exactly 100 triggers neither detector.
	 */
	public void addKeyBoardListener(){
		final View parent = mEditText.getRootView();
		keyHideGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 public void onGlobalLayout() {
				   Rect r = new Rect();
				   parent.getWindowVisibleDisplayFrame(r);
				   int screenHeight = parent.getRootView().getHeight();
                   float heightDifference = screenHeight - (r.bottom - r.top);
                   float screenWidth = parent.getRootView().getWidth();
                   PrintLog.d(this.getClass().getName()," ---------------------->hidekeyboard"+heightDifference);
                   if(heightDifference < 100){
                	   Log.d("Keyboard Size", "Size: width = " + screenWidth + " height = " + heightDifference);
                	   // The flag keeps the hide notice from repeating when hideKeyboard has
                	   // already reported it.
                	   if(!isKeyboardHide){
                		   isKeyboardHide = true;
                    	   OgreJNI.TextViewNotifyJNI.textViewKeyboardHideNotify(mTarget);
                    	   if(mTextWatcher != null){
           					   mEditText.removeTextChangedListener(mTextWatcher);
           					   hasAddedTextChangeListener = false;
                    	   }
                       }
                       mContainer.requestLayout();
                       mContainer.invalidate();
                       mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                   }
			 }
		};
		mEditText.getViewTreeObserver().addOnGlobalLayoutListener(keyHideGlobalLayoutListener);
	}
	/**
	 * Acts only while the keyboard is considered hidden. The show detector removed itself after
	 * firing, so it is registered again here, once: initListener registered it too.
	 */
	public  void setFirstResponder(){
		if(isKeyboardHide){
			PrintLog.i(this.getClass().getName(), "HUITextView setFirstResponder------->");
			mEditText.setFocusable(true);
		    mEditText.requestFocus();
			mEditText.setFocusableInTouchMode(true);
			// toggleSoftInput shows the keyboard when it is hidden; HIDE_NOT_ALWAYS is the flag
			// used when it hides instead.
			mInputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			if(mGlobalLayoutListener != null && isKeyboardHide){
				PrintLog.e(this.getClass().getName(), "HUITextView setFirstResponder------->");
				mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
				mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
			}
			// Re-attaches the watcher removed when the keyboard last hid.
			if(mTextWatcher != null && !hasAddedTextChangeListener){
				mEditText.addTextChangedListener(mTextWatcher);
				hasAddedTextChangeListener = true;
			}
		}	
	}
	/**
	 * Detaches the watcher first, so edits made after hiding are not reported. The native hide
	 * notice and the removal of the hide detector happen only if the keyboard was marked shown.
	 */
	@Override
	public void hideKeyboard(){
		if(mTextWatcher != null){
			mEditText.removeTextChangedListener(mTextWatcher);
			hasAddedTextChangeListener = false;
		}
		mEditText.clearFocus();
		mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		if(!isKeyboardHide){
			isKeyboardHide = true;
			OgreJNI.TextViewNotifyJNI.textViewKeyboardHideNotify(mTarget);
			mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(keyHideGlobalLayoutListener);
		}
	}
	// reads the attributes of the EditText tag in the "edittext" layout resource
	private AttributeSet getAttr(){
		AttributeSet attributes = null;
		Activity activity = (Activity)  this.mContext;
		// getIdentifier returns 0 when the layout is absent, and getXml then throws
		// Resources.NotFoundException.
		int res = activity.getResources().getIdentifier("edittext", "layout", activity.getPackageName());
		
		XmlPullParser parser = activity.getResources().getXml(res);
		int state = 0;
		do {
			// Parse errors are printed and the loop keeps reading.
			try {
				state = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The first EditText start tag wins; the parser stays positioned on it, which
			// Xml.asAttributeSet needs in order to read that tag's attributes.
			if (state == XmlPullParser.START_TAG && parser.getName().equals("EditText")) {
				attributes = Xml.asAttributeSet(parser);
				return attributes;
			}
		} while (state != XmlPullParser.END_DOCUMENT);
		// Null when the document has no EditText tag.
		return attributes;
	}
}
