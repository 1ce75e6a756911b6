/*
 * Callback contract with two methods, one for a status code with its text and one for a byte
 * chunk.
 */
package BrileMex;

public interface ChunkListener {

    void onStatus(int statusCode, String status);

    void onChunk(byte[] eventArgs, String client, int yv);

}
