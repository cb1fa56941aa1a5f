/*
 * JFace action labelled PELDATRA that sets Principal's tramitados flag and closes the current
 * shell. It then restarts Principal.main in "peldatra" mode with the arguments "3", "0", "0".
 */
package peldatra.gui.action;

import aereo.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

public class MATramitadosAction extends Action{
    ApplicationWindow window ;
    private Composite parent;

    public MATramitadosAction(ApplicationWindow w){
        window =w;
        setText("PELDATRA");
    }

    public void setParent(Composite p){
        parent=p;
    }

  /**
   * setParent must be called before run, because run closes the shell of that composite.
   */
  public void run(){
      Principal.setTramitados(true);
      parent.getShell().close();
      String args[] = {"3","0", "0"};
      Principal.setModo("peldatra");
         Principal.main(args);
  }
}
