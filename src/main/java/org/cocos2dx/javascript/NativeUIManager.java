/*
 * Puts a draggable native button over the game view and, after the user confirms in a dialog, runs
 * a stored script string in the JavaScript engine. createWebViewButton saves the script on the
 * singleton, then posts the view work to the UI thread: it inflates the button layout, adds it to
 * the activity's content frame and attaches a touch listener and a click listener. The touch
 * listener decides whether a gesture is a drag or a tap. A drag moves the button within its
 * parent, and a tap reaches the click listener. The dialog's confirm button queues the script to
 * the GL thread and removes the button's layout.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import com.jinshaguoji2808.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Eager singleton whose only state is the script shared by every button this class creates.
 */
public class NativeUIManager {
    private static final NativeUIManager ourInstance = new NativeUIManager();
    public static NativeUIManager getInstance() {
        return ourInstance;
    }

    /**
     * Each createWebViewButton call overwrites this. It is read only when a dialog is confirmed,
     * so every button on screen runs the most recently passed script.
     */
    private String scriptString = "";
    private NativeUIManager() {
    }


    /**
     * Can be called from any thread, because all view work is posted to the UI thread. The button
     * therefore does not exist yet when this method returns.
     */
    public static void createWebViewButton(final String parentTag, String scriptString) {
        getInstance().scriptString = scriptString;

        final Activity activity = Cocos2dxHelper.getActivity();

        activity.runOnUiThread(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                ViewGroup frameLayout = activity.findViewById(android.R.id.content);

                LayoutInflater inflater = LayoutInflater.from(activity);
                final ViewGroup layout = ((ViewGroup)inflater.inflate(R.layout.back_button, null));
                final Button btn = layout.findViewById(R.id.movebtn);
                // The layout goes into the content frame after the existing children, so it draws
                // above the game view.
                frameLayout.addView(layout);

                // These single-element arrays hold state that must outlive one touch event. The
                // anonymous listener can only capture final locals, but it can still write into an
                // array's slot.
                final int[] parentHeight = new int[1];
                final int[] parentWidth = new int[1];

                final int[] lastX = new int[1];
                final int[] lastY = new int[1];
                final boolean[] isMove = new boolean[1];



                // On a press this records the finger's raw screen position and the parent's size.
                // On a move it shifts the button by the finger's delta, clamped to the parent. On
                // a release it sets the pressed state from whether a drag happened.
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int rawX = (int)event.getRawX();
                        int rawY = (int)event.getRawY();
                        switch(event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                v.setPressed(true);
                                isMove[0] = false;
                                // This stops ancestors such as a scrolling container from taking
                                // over the gesture midway, which would cut a drag short.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                lastX[0] = rawX;
                                lastY[0] = rawY;
                                if (v.getParent() != null) {
                                    ViewGroup parent = (ViewGroup) v.getParent();
                                    parentHeight[0] = parent.getHeight();
                                    parentWidth[0] = parent.getWidth();
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A drag lasts until the finger lifts, so a last move with no
                                // delta does not turn it back into a tap.
                                boolean dragging = isMove[0];
                                //处理父容器的大小
                                isMove[0] = parentHeight[0] > 0 && parentWidth[0] > 0;
                                if (isMove[0]) {
                                    // The delta is measured against the last applied position.
                                    // Until a drag starts, lastX and lastY still hold the press
                                    // point, so the slop test measures the total distance from the
                                    // press.
                                    int x = rawX - lastX[0];
                                    int y = rawY - lastY[0];
                                    int distance = (int) Math.sqrt(x * x + y * y);//移动的距离
                                    // A drag starts once the finger is past the touch slop from
                                    // the press point, so a tap's jitter stays a tap.
                                    isMove[0] = dragging || distance > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                                    if (isMove[0]) {
                                        // For example, with a parent 1080 wide, a button 100 wide
                                        // and toX reaching 1050, the else-branch clamps toX to
                                        // 980, keeping the right edge on the parent's edge.
                                        float toX = v.getX() + x;
                                        float toY = v.getY() + y;

                                        //处理边界问题
                                        if (toX < 0) {
                                            toX = 0;
                                        } else if (toX > parentWidth[0] - v.getWidth()) {
                                            toX = parentWidth[0] - v.getWidth();
                                        }

                                        if (toY < 0) {
                                            toY = 0;
                                        } else if (toY > parentHeight[0] - v.getHeight()) {
                                            toY = parentHeight[0] - v.getHeight();
                                        }

                                        //处理显示
                                        v.setX(toX);
                                        v.setY(toY);

                                        //重置坐标
                                        lastX[0] = rawX;
                                        lastY[0] = rawY;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // After a tap this keeps the pressed state. Returning false then
                                // lets the button's own handling see the release and fire onClick.
                                v.setPressed(!isMove[0]);
                                break;
                        }
                        // Returning true consumes the event, so the button's own click logic never
                        // sees it. Returning false passes it on, which is how a tap reaches
                        // onClick. isMove stays set from a drag's first move until the next press.
                        return isMove[0];
                    }
                });

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a confirm/cancel dialog. The cancel button has a null listener, so
                        // it only dismisses the dialog and leaves the button in place.
                        new AlertDialog.Builder(activity)
                                .setTitle(Cocos2dxHelper.getActivity().getString(R.string.tips))
                                .setMessage(Cocos2dxHelper.getActivity().getString(R.string.back_hall))
                                .setPositiveButton(Cocos2dxHelper.getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The script goes through the GL thread, where the engine
                                        // runs, while this listener itself runs on the UI thread.
                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The field is read at confirm time rather than when
                                                // the button was made, so it gives the latest script
                                                // passed to createWebViewButton.
                                                Cocos2dxJavascriptJavaBridge.evalString(getInstance().scriptString);
                                            }
                                        });

                                        // The layout is removed only if it is still attached, so
                                        // after a confirm this button is gone and a new one needs
                                        // another createWebViewButton call.
                                        ViewGroup localParent = (ViewGroup) layout.getParent();
                                        if (localParent != null && localParent instanceof ViewGroup) {
                                            localParent.removeView(layout);
                                        }
                                    }
                                })
                                .setNegativeButton(Cocos2dxHelper.getActivity().getString(R.string.cancel), null)
                                .show();
                    }
                });
            }
        });
    }
}
