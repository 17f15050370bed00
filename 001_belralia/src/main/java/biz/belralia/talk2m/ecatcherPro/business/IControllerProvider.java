package biz.belralia.talk2m.ecatcherPro.business;

/**
 * Simple interface to store the controller sincwe its called boy multiple tiles
 * 
 */
public interface IControllerProvider {
    
  /**
   * Returns the controller shared by the tiles that use this provider.
   */
  IController getController();
  
}
