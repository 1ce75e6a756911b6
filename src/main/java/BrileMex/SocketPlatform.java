package BrileMex;

/**
 * The platform layer under the socket code: socket buffers, datagram and multicast sockets and
 * temporary files.
 */
interface SocketPlatform
{
}
