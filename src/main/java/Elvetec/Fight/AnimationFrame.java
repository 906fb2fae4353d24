package Elvetec.Fight;

/**
 * Represents a single animation sequence.
 *
 * Each animation stores the total number of sub-sprites, a speed value,
 * a loop value, offsets, and raw byte data describing each sub-sprite.
 *
 * The data array uses 4 bytes per sub-sprite:
 *   - offset+0: frame index
 *   - offset+1..3: signed values for the sub-sprite
 */
class AnimationFrame {

	/** Total number of sub-sprites in this animation */
	public byte count;

	/** Playback speed value */
	public byte speed;

	/** Loop value */
	public byte loop;

	/** X offset for this animation */
	public byte offsetX;

	/** Y offset for this animation */
	public byte offsetY;

	/** Sub-sprite definitions: 4 bytes each, starting with the frame index */
	public byte[] data;

}
