/*
 * Marker interface with no members; ErrorStrings exposes an instance of it as its channel.
 */
package app.channel

interface CameraDriver
