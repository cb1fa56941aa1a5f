/*
 * JFace action labelled PELDATRA; running it sets Principal's mode to "peldatra" and then calls
 * Principal.main with the single argument "1". The window and parent it stores are not read by
 * run.
 */
package peldatra.gui.action;

import aereo.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar action that opens the main window in "peldatra" mode.
 */
public class MACrearAction extends Action {
    ApplicationWindow window ;
    private Composite parent;

    public MACrearAction(ApplicationWindow w){
        window =w;
        setText("PELDATRA");
    }

    public void setParent(Composite p){
        parent=p;
    }

  public void run(){
      String args[] = {"1"};
      Principal.setModo("peldatra");
         Principal.main(args);
  }
}
