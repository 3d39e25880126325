/*
 * Tests HUITextView's EditText against a scripted engine. Typing is reported with
 * textViewDidChangeNotify. An insert that would pass the length limit is put to
 * shouldChangeTextInRangeNotify, which answers with engineAccepts. Focus and keyboard changes are
 * simulated by laying the root out taller or back, and are reported too. Engine.reset in @Before
 * drops calls made while the field was set up, so counts start at zero.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.zenvibex.ogre.camera3d.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUITextViewTest {
	private MainActivity main;
	private HUITextView field;
	private EditText edit;
	/**
	 * What the scripted shouldChangeTextInRangeNotify answers; false unless a test sets it.
	 */
	private boolean engineAccepts;

	@Before
	public void start() {
		main = EngineRun.start();
		field = new HUITextView(main);
		field.create("");
		field.setTarget("field");
		field.setSize(300, 50, false, false);
		field.addToRootView();
		EngineRun.idle(20);
		edit = (EditText) field.getView();
		Engine.reset();
		Engine.answer("shouldChangeTextInRangeNotify", args -> engineAccepts);
	}

	/**
	 * Inserts at the cursor as typing would, so the field's text-change handling sees it.
	 */
	private void type(String text) {
		edit.getText().insert(edit.getSelectionEnd(), text);
	}

	@Test
	public void typingIsReportedAndTheEngineDecidesPastTheLimit() {
		field.trancateTextToLength(5);
		type("abc");
		// Within the limit of 5, the change is only reported and the engine is not asked.
		assertEquals(1, Engine.calls("textViewDidChangeNotify").size());
		assertEquals(0, Engine.calls("shouldChangeTextInRangeNotify").size());
		type("def");
		// "def" would make six characters, past five, so the engine is asked with the target, the
		// text and two numbers. Its refusal leaves "abc".
		assertArrayEquals(new Object[] {"field", "def", 5, 6},
				Engine.calls("shouldChangeTextInRangeNotify").get(0).args);
		assertEquals("abc", field.getText());
		engineAccepts = true;
		// Once the engine accepts, the text may go past the limit: "abcxyz" has length 6.
		type("xyz");
		assertEquals("abcxyz", field.getText());
		assertEquals(6, field.getTextLength());

		field.setText("");
		field.trancateTextToLength(100);
		// The enclosed text is inserted with its middle part selected: 1 to 4 covers "tag" in
		// "[tag]".
		field.insertEnclosedText("[", "tag", "]", true);
		assertEquals("[tag]", field.getText());
		assertEquals(1, edit.getSelectionStart());
		assertEquals(4, edit.getSelectionEnd());
		engineAccepts = false;
		field.trancateTextToLength(2);
		// Five characters against a limit of 2, with the engine refusing, inserts nothing.
		field.insertEnclosedText("[", "tag", "]", true);
		assertEquals("", field.getText());
	}

	@Test
	public void textColoursAndKeyboardTypeApply() {
		engineAccepts = true;
		field.setText("hello");
		assertEquals("hello", field.getText());
		field.setTextColor(255, 10, 20, 30);
		assertEquals(Color.rgb(10, 20, 30), edit.getCurrentTextColor());
		field.setTextColor(255, "00FF00");
		assertEquals(Color.GREEN, edit.getCurrentTextColor());
		// Type 3 gives an email-address text input.
		field.setKeyboardType(3);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, edit.getInputType());
		// The placeholder calls are only run here; nothing is read back.
		field.setPlaceholderText("name");
		field.setPlaceholderColor(255, 0, 0, 0);
	}

	@Test
	public void focusAndTheKeyboardAreReported() {
		field.setFirstResponder();
		assertTrue(edit.hasFocus());
		// the keyboard takes 300 px of the screen: the root is laid out that much taller than
		// the visible frame, as the window pans over the keyboard
		View root = edit.getRootView();
		int height = root.getHeight();
		root.layout(0, 0, root.getWidth(), height + 300);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(1, Engine.calls("firstResponderResultNotify").size());
		Engine.Call shown = Engine.calls("firstResponderResultNotify").get(0);
		assertEquals("field", shown.args[0]);
		// The reported keyboard height matches the 300 extra pixels, within 1.
		assertEquals(300f, (Float) shown.args[1], 1);
		// the user closes the keyboard, then a second editing session starts
		root.layout(0, 0, root.getWidth(), height);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(1, Engine.calls("textViewKeyboardHideNotify").size());
		field.setFirstResponder();
		type("a");
		// Exactly one change since the reset, because the first session typed nothing.
		assertEquals(1, Engine.calls("textViewDidChangeNotify").size());
		root.layout(0, 0, root.getWidth(), height + 300);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(2, Engine.calls("firstResponderResultNotify").size());
		// Hiding the keyboard reports it and takes focus away from the field.
		field.hideKeyboard();
		assertEquals(2, Engine.calls("textViewKeyboardHideNotify").size());
		assertTrue(!edit.hasFocus());
	}
}
