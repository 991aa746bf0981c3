/*
 * Event carrying a page index, set once in the constructor and read back through getPosition.
 */
package com.ralrizo.ppm.transfer.event;

/**<pre>
 *     desc   : 页面切换
 * </pre>
 */
public class SwitchPageEvent {
    int position;

    public SwitchPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
