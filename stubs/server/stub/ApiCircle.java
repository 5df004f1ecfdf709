package stub;

/**
 * Part of the stand-in servers: the HTTP calls of the school circle: square, circles, posts, replies, search, reports (jobs 31-38).
 */
class ApiCircle {

	static void register(final ArenaApi api) {
	}
}
