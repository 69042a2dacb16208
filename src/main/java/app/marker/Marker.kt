/*
 * Declares an empty interface; implementers need to provide no members.
 */
package app.marker

interface Marker
