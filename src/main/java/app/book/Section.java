/*
 * Reads a section from JSON. Each entry of its "resources" array becomes a Resource, and each
 * entry of its "exercises" array becomes an Exercise, both kept in order.
 */
package app.book;

import java.util.ArrayList;
import java.util.List;

import app.resource.Resource;
import u2.JsonArray;
import u2.JsonObject;

/**
 * A section of a book, read from the library data with its resources and exercises.
 */
public class Section {
	private final List<Resource> resources = new ArrayList<>();
	private final List<Exercise> exercises = new ArrayList<>();

	public Section(JsonObject json) {
		JsonArray array = json.getArray("resources");
		for (int i = 0; array != null && i < array.size(); i++) {
			resources.add(new Resource(array.get(i)));
		}
		// The variable is reused for the second array; when getArray gives null, the null check in
		// the loop leaves that list empty.
		array = json.getArray("exercises");
		for (int i = 0; array != null && i < array.size(); i++) {
			exercises.add(new Exercise(array.get(i)));
		}
	}

	public List<Resource> getResources() {
		return resources;
	}

	public List<Exercise> getExercises() {
		return exercises;
	}
}
