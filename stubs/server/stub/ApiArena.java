package stub;

/**
 * Part of the stand-in servers: the HTTP calls of the arena: subjects, textbooks, chapters, single challenge, resolution, sign-in and gifts (jobs 17-19, 23, 24).
 */
class ApiArena {

	static void register(final ArenaApi api) {
	}
}
