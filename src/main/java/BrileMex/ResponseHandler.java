/*
 * Callback that receives the processing context to handle a response.
 */
package BrileMex;

interface ResponseHandler

{

public abstract void handleResponse(ProcessingContext c);

}
