/*
 * Adapts the touch image view to the Command interface so it can sit among other commands. Every
 * Command callback is a no-op or returns false or zero, except CommandIsView, which returns true.
 * Callers therefore handle it as a plain view rather than as a drawn, hit-tested shape, and touch
 * and drawing come from the parent image view.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.Paint;
import com.renlavex.novelcoverdesigner.control.touchView.TouchImageView2;
import com.renlavex.novelcoverdesigner.shape.Command;

public class CommandImageView extends TouchImageView2 implements Command {

	public CommandImageView(Context context) {
		super(context);
	}

	@Override
	public void CommandonMoveTouch(int x, int y) {

	}

	@Override
	public void CommandonMoveTouchDown(int x, int y) {

	}

	@Override
	public void CommandonMoveTouchUp(int x, int y) {

	}

	@Override
	public boolean CommandonTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void CommandonDraw(Canvas canvas) {
	}

	@Override
	public float CommandgetDistance(int x, int y) {
		return 0;
	}

	@Override
	public boolean CommandInit(Context context, View widget, Paint paint,
			Canvas canvas) {
		return false;
	}

	@Override
	public boolean CommandIsView() {
		return true;
	}

	@Override
	public boolean CommandisHit(int x, int y) {
		return false;
	}

	@Override
	public void Commandexecute() {

	}
}
