package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.ChangeVpnServiceDialog;

import javax.swing.JOptionPane;

public class QuestionController {

	/** 
	 * List of all possible referals towards the questionner and manager. <br>
	 * Its purpose is to allow the identification of the dialog. 
	 * @property CHANGE_VPN_SERVICE: question for establishing a connection through the VPN connection manager
	 */
	public class QuestionTypeEnum{
		public static final int CHANGE_VPN_SERVICE = 0;
	}
	
	
	private ChangeVpnServiceDialog changeVpnServiceDialog;
	private Controller controller;
	
	
	public QuestionController(Controller controller){
		this.controller= controller;
	}
	
	
	/**
	 * Shows the dialog modally and blocks until it closes. The null check stops a second request
	 * from opening another dialog while one is shown. The field is cleared afterwards, so
	 * isQuestionActive is true only while the dialog is open.
	 */
	public void askQuestionToUser(int questionType){
		switch (questionType){
			case QuestionTypeEnum.CHANGE_VPN_SERVICE:
				if (changeVpnServiceDialog==null){
					changeVpnServiceDialog= new ChangeVpnServiceDialog(controller.getMainFrame(), true);
					changeVpnServiceDialog.setModal(true);
					changeVpnServiceDialog.setVisible(true);
					
					// Cancelling aborts the current connection worker.
					if (changeVpnServiceDialog.getResult()==JOptionPane.CANCEL_OPTION ){
						controller.getConnectionController().getCurrentConnectionWorker().cancel(true);
					}
					
					changeVpnServiceDialog=null;
				}
				break;
			default:
				break;
		}
	}
	
	
	public boolean isQuestionActive(int questionType){
		switch (questionType){
			case QuestionTypeEnum.CHANGE_VPN_SERVICE:
				return changeVpnServiceDialog!=null;
			default:
				return false;
		}
	}
}
