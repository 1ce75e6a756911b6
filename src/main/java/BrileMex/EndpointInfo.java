/*
 * Mutable value holder for a network endpoint made of a host, a path, a query and an integer port,
 * with each text part kept in its own StringHolder.
 */
package BrileMex;

/**
 * Holds an endpoint's host, port, path and query.
 */
public class EndpointInfo implements Cloneable {

  	private int port;
  	private StringHolder path = new StringHolder();
  	private StringHolder host = new StringHolder();
	private StringHolder query = new StringHolder();

  	public EndpointInfo(String host, String path, int port, String query) {
    	this.port = port;
    	this.path.set(path);
	    this.host.set(host);
		this.query.set(query);
  	}  
  
  	/**
  	 * The no-argument form starts from the reset defaults: port 0, path "/", and the host and
  	 * query cleared.
  	 */
  	public EndpointInfo() {
    	reset();
  	}

  	public void reset() {
    	port = 0;
    	path.set("/");
    	host.clear();
	    query.clear();
  	}

  	public int getPort() {
    	return port;
  	}
    
  	public String getPath() {
    	return path.get();
  	}

  	public void setPort(int port) {
    	this.port = port;
  	}
  
  	public void setPath(String path) {
    	this.path.set(path);
  	}

  	public String getHost() {
    	return host.get();
  	}
  
  	public void setHost(String host) {
    	this.host.set(host);
  	}

	public String getQuery() {
    	return query.get();
  	}
  
  	public void setQuery(String query) {
    	this.query.set(query);
  	}

	/**
	 * Builds a fresh instance from the current values instead of using Object.clone, so the copy
	 * gets its own holders and a later setter on either object leaves the other unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
    	return new EndpointInfo(host.get(), path.get(), port, query.get());
	}
}
