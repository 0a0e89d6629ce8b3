/*
 * Entry point; its only action is constructing frmMain, ignoring args.
 */
package calralix.pkg1;

import view.frmMain;

public class Main {

    public static void main(String args[]) {
        new frmMain();
    }
}
