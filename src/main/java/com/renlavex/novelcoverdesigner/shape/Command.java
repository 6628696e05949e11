/*
 * Declares the contract for a drawable shape: it takes touch events while being drawn, paints
 * itself on a canvas, answers hit and distance queries, and is dragged by a down, move, up
 * sequence of calls.
 */
package com.renlavex.novelcoverdesigner.shape;

import android.view.View;

import com.renlavex.novelcoverdesigner.Paint;

public interface Command
{
    public boolean CommandonTouchEvent(android.view.MotionEvent motionEvent);
    public void Commandexecute();
    public void CommandonDraw(android.graphics.Canvas canvas);
    public boolean CommandInit(android.content.Context context, View drawView, Paint paintStyle, android.graphics.Canvas canvas);
    public void CommandonMoveTouchDown(int x, int y);
    public boolean CommandIsView();
    public boolean CommandisHit(int x, int y);
    public void CommandonMoveTouchUp(int x, int y);
    public void CommandonMoveTouch(int x, int y);
    public float CommandgetDistance(int x, int y);
 }
