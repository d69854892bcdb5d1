/*
 * Contract for screens that load a list from a server, archive it under a key, refresh it, and
 * scroll back to the top.
 */
package garrifen.iplayapp.interfaces;

import java.util.List;

public interface LoadingDataFromServer {
    
	
	public void loadDataFromArchive();
	
	public void archiveData();
	
	public void doDataLoading();
	
	public String archiveKey();
	
	public String refreshKey();
	
	public void startLoading();
	
	public boolean shouldStartLoading();
	
	public void scrollToTop();
	
	public List<Object> getObjectList();

}
