// Stand-in for Simple-YAML's YamlFile: the file's flat map of keys, read and written with SnakeYAML.
package org.simpleyaml.configuration.file;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlFile
{
	private final String path;
	/**
	 * A flat map: unlike Simple-YAML, a key containing dots is not split into nested sections.
	 */
	private Map<String, Object> map = new LinkedHashMap<>();
	public YamlFile(String path)
	{
		this.path = path;
	}
	public void load() throws IOException
	{
		try(Reader reader = new FileReader(path))
		{
			Map<String, Object> read = new Yaml().load(reader);
			map = read == null ? new LinkedHashMap<>() : read;
		}
	}
	public void save() throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(path))
		{
			new Yaml(options).dump(map, writer);
		}
	}
	public boolean contains(String key)
	{
		return map.containsKey(key);
	}
	public void set(String key, Object value)
	{
		map.put(key, value);
	}
	public String getString(String key)
	{
		return Objects.toString(map.get(key), null);
	}
	public boolean getBoolean(String key)
	{
		return Boolean.TRUE.equals(map.get(key));
	}
}
