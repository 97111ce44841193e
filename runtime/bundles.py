#!/usr/bin/env python3
"""Packs the compiled program as OSGi bundles and lays out the Eclipse runtime in target/runtime.

- target/classes is split by bundles/packages.properties (longest package prefix wins) into one jar per plug-in id;
  bundles/<id>/ adds that bundle's META-INF/MANIFEST.MF (its own headers) and plugin.xml, icons and other files.
  Extensions naming a class that does not compile yet are left out of the packed plugin.xml (and reported).
  A table value id/path.jar packs those packages as a jar inside bundle id.
  A bundle whose manifest says Eclipse-BundleShape: dir is laid out as a folder.
  This script adds Bundle-ManifestVersion, Export-Package (the bundle's packages) and Require-Bundle (the Eclipse
  bundles, the libraries and the other program bundles).
- target/dependencies (Eclipse 4.34 and the libraries, copied by Maven) goes to target/runtime/plugins; jars that are
  no OSGi bundles are wrapped: Batik's CSS jars as org.apache.batik.css
  (JUnit and the platform tests go into the runner bundle) (the e4 CSS engine needs it) and the program's
  libraries (ANTLR 3, StringTemplate, JDOM) as fdt.libraries, Ant as org.apache.ant (Eclipse's Ant launching requires
  that bundle), each Lucene jar as org.apache.lucene.<name> (the help system's search requires these bundles).
  commons-jxpath's server-side imports and Jasper's and SLF4J's need of a service loader extender become optional.
- target/runtime/bundles.list lists the bundles for config.ini (runtime/start writes config.ini from it).
"""
import io, os, re, shutil, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
deps = os.path.join(target, 'dependencies')
out = os.path.join(target, 'runtime')
plugins = os.path.join(out, 'plugins')
program = os.path.join(out, 'program')

TEST_LIBRARIES = ('junit-', 'hamcrest-')
LIBRARIES = ('antlr-runtime-', 'stringtemplate-', 'antlr-2', 'jdom-')
ANT = ('ant-1', 'ant-launcher-')
BATIK = ('batik-', 'xml-apis-ext-', 'xmlgraphics-commons-')
START = {'org.eclipse.equinox.common': '@2:start', 'org.apache.felix.scr': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start'}
# requirements made optional: jxpath's server-side imports (the workbench needs none of them); Jasper's and SLF4J's
# service loader extender (SPI Fly), through which they only find optional loggers (SLF4J then logs nothing)
OPTIONAL = {'org.apache.commons.jxpath': 'Import-Package', 'org.mortbay.jasper.apache-jsp': 'Require-Capability',
            'slf4j.api': 'Require-Capability'}
# bundles of old API lines that run beside the newer ones: the program binds to these versions
VERSIONED = {'org.eclipse.jface.databinding': '[1.13.0,1.14.0)', 'org.eclipse.core.databinding.beans': '[1.8.0,1.9.0)'}


def manifest_headers(text):
    headers, last = [], None
    for line in text.replace('\r', '').split('\n'):
        if line.startswith(' ') and last is not None:
            headers[-1] = (headers[-1][0], headers[-1][1] + line[1:])
        elif ':' in line:
            k, v = line.split(':', 1)
            headers.append((k.strip(), v.strip()))
            last = k
    return headers


def manifest_text(headers):
    lines = []
    for k, v in headers:
        line = '%s: %s' % (k, v)
        first = True
        while line:
            chunk = line[:70] if first else line[:69]
            lines.append(chunk if first else ' ' + chunk)
            line = line[len(chunk):]
            first = False
    return '\r\n'.join(lines) + '\r\n\r\n'


def jar_manifest(path):
    with zipfile.ZipFile(path) as z:
        try:
            return dict(manifest_headers(z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')))
        except KeyError:
            return {}


def bsn(headers):
    return headers.get('Bundle-SymbolicName', '').split(';')[0].strip()


def jar_packages(path):
    pk = set()
    with zipfile.ZipFile(path) as z:
        for n in z.namelist():
            if n.endswith('.class') and '/' in n and not n.startswith('META-INF'):
                pk.add(n.rsplit('/', 1)[0].replace('/', '.'))
    return pk


def write_jar(path, manifest, files):
    """files: list of (name in jar, source path or bytes)"""
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('META-INF/MANIFEST.MF', manifest)
        for name, src in files:
            if isinstance(src, bytes):
                z.writestr(name, src)
            else:
                z.write(src, name)


def write_dir(path, manifest, files):
    """A bundle laid out as a folder, for plug-ins that write into their own folder."""
    for name, src in [('META-INF/MANIFEST.MF', manifest.encode('utf-8'))] + files:
        dst = os.path.join(path, name)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if isinstance(src, bytes):
            open(dst, 'wb').write(src)
        else:
            shutil.copy(src, dst)


def wrapper(name, version, jars, extra_exports=''):
    """One bundle that embeds the given non-OSGi jars and exports all their packages."""
    pk = set()
    for j in jars:
        pk |= jar_packages(j)
    exports = ','.join(sorted(pk)) + extra_exports
    headers = [('Manifest-Version', '1.0'), ('Bundle-ManifestVersion', '2'), ('Bundle-SymbolicName', name),
               ('Bundle-Version', version), ('Bundle-ClassPath', ','.join(os.path.basename(j) for j in jars)),
               ('Export-Package', exports), ('DynamicImport-Package', '*')]
    path = os.path.join(plugins, name + '_' + version + '.jar')
    write_jar(path, manifest_text(headers), [(os.path.basename(j), j) for j in jars])
    return path


def main():
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(plugins)
    os.makedirs(program)
    listed = []          # (path, start marker)
    eclipse = []         # symbolic names the program may require
    libs, batik, ant = [], [], []
    for f in sorted(os.listdir(deps)):
        src = os.path.join(deps, f)
        if f.startswith(TEST_LIBRARIES):
            continue
        if f.startswith(LIBRARIES):
            libs.append(src)
            continue
        if f.startswith(ANT):
            ant.append(src)
            continue
        if f.startswith(BATIK):
            batik.append(src)
            continue
        lucene = re.match(r'lucene-(.+)-([\d.]+)\.jar$', f)
        if lucene:
            listed.append((wrapper('org.apache.lucene.' + lucene.group(1), lucene.group(2), [src]), ''))
            continue
        h = jar_manifest(src)
        name = bsn(h)
        if not name:
            continue
        dst = os.path.join(plugins, f)
        if name in OPTIONAL:
            make_optional(src, dst, OPTIONAL[name])
        else:
            shutil.copy(src, dst)
        if name == 'org.eclipse.osgi':
            continue
        listed.append((dst, START.get(name, '')))
        if 'Fragment-Host' not in h and name not in eclipse:
            eclipse.append(name)
    batik_version = re.search(r'batik-css-([\d.]+)\.jar', ' '.join(batik)).group(1)
    listed.append((wrapper('org.apache.batik.css', batik_version, batik,
                           ',org.w3c.css.sac;version="1.3.0",org.w3c.css.sac.helpers;version="1.3.0"'), ''))
    listed.append((wrapper('fdt.libraries', '1.0.0', libs), ''))
    eclipse.append('fdt.libraries')
    listed.append((wrapper('org.apache.ant', re.search(r'ant-([\d.]+)\.jar', ' '.join(ant)).group(1), ant), ''))
    eclipse.append('org.apache.ant')

    # the program's bundles
    table = []
    for line in open(os.path.join(base, 'bundles', 'packages.properties')):
        line = line.strip()
        if line and not line.startswith('#'):
            k, v = [s.strip() for s in line.split('=', 1)]
            table.append((k, v))
    table.sort(key=lambda kv: -len(kv[0]))

    def owner(package):
        for prefix, b in table:
            if package == prefix or package.startswith(prefix + '.'):
                return b
        return None

    content, packages, launcher = {}, {}, []
    for root, _, files in os.walk(classes):
        rel = os.path.relpath(root, classes)
        package = '' if rel == '.' else rel.replace(os.sep, '.')
        for f in files:
            entry = (os.path.join(rel, f) if package else f).replace(os.sep, '/')
            if package == 'runtime.launcher':
                launcher.append((entry, os.path.join(root, f)))
                continue
            b = owner(package)
            if b is None:
                print('bundles.py: no bundle for package %s (%s)' % (package, f), file=sys.stderr)
                continue
            content.setdefault(b, []).append((entry, os.path.join(root, f)))
            if f.endswith('.class'):
                packages.setdefault(b, set()).add(package)
    mapped = {v.split('/')[0] for _, v in table}
    compiled = {e[:-6].replace('/', '.') for fs in content.values() for e, _ in fs if e.endswith('.class')}
    for b in [b for b in content if '/' in b]:   # packages packed as a jar inside a bundle (id/path.jar)
        owner_id, inner = b.split('/', 1)
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            for entry, src in content.pop(b):
                z.write(src, entry)
        content.setdefault(owner_id, []).append((inner, buf.getvalue()))
    ids = sorted(d for d in os.listdir(os.path.join(base, 'bundles')) if os.path.isdir(os.path.join(base, 'bundles', d)))
    built = []
    for b in ids:
        folder = os.path.join(base, 'bundles', b)
        files = list(content.get(b, []))
        if not files and b in mapped:
            print('bundles.py: %s has no compiled classes yet, left out' % b)
            continue
        files += extra_files(b)
        for root, _, fs in os.walk(folder):
            for f in fs:
                p = os.path.join(root, f)
                rel = os.path.relpath(p, folder).replace(os.sep, '/')
                if rel == 'plugin.xml':
                    files.append((rel, compiled_extensions(b, p, compiled)))
                elif rel != 'META-INF/MANIFEST.MF':
                    files.append((rel, p))
        headers = manifest_headers(open(os.path.join(folder, 'META-INF', 'MANIFEST.MF')).read())
        h = dict(headers)
        activator = h.get('Bundle-Activator')
        if activator and not os.path.exists(os.path.join(classes, activator.replace('.', '/') + '.class')):
            print('bundles.py: %s: activator %s does not compile yet, left out of the manifest' % (b, activator))
            headers = [(k, v) for k, v in headers if k != 'Bundle-Activator']
        others = [o for o in ids if o != b and o in content and o != 'runtime.runner']
        require = ['%s;resolution:=optional%s' % (e, ';bundle-version="%s"' % VERSIONED[e] if e in VERSIONED else '')
                   for e in eclipse] + ['%s;resolution:=optional' % o for o in others]
        headers = [('Manifest-Version', '1.0'), ('Bundle-ManifestVersion', '2')] + \
            [(k, v) for k, v in headers if k not in ('Manifest-Version', 'Bundle-ManifestVersion')]
        if b == 'runtime.runner':
            headers.append(('Bundle-ClassPath', ','.join(['.', 'tests/'] + [n for n, _ in files if n.endswith('.jar')])))
        if 'Bundle-Version' not in h:
            headers.append(('Bundle-Version', '1.0.0'))
        headers += [('Bundle-RequiredExecutionEnvironment', 'JavaSE-17'),
                    ('Require-Bundle', ','.join(require))]
        if packages.get(b):
            headers.append(('Export-Package', ','.join(sorted(packages[b]))))
        path = os.path.join(program, b + '.jar')
        if h.get('Eclipse-BundleShape') == 'dir':
            path = os.path.join(program, b)
            write_dir(path, manifest_text(headers), files)
        else:
            write_jar(path, manifest_text(headers), files)
        built.append(b)
        if b != 'runtime.runner':
            listed.append((path, ''))
    # the launcher (not a bundle) and the runner (only for runtime/start -headless)
    ldir = os.path.join(out, 'launcher')
    for entry, src in launcher:
        os.makedirs(os.path.dirname(os.path.join(ldir, entry)), exist_ok=True)
        shutil.copy(src, os.path.join(ldir, entry))
    with open(os.path.join(out, 'bundles.list'), 'w') as f:
        for path, start in listed:
            f.write('reference:file:%s%s\n' % (path, start))
    with open(os.path.join(out, 'program.list'), 'w') as f:
        f.write(''.join(b + '\n' for b in built if b != 'runtime.runner'))
    print('bundles.py: %d program bundles in %s: %s' % (len(built), program, ' '.join(built)))


def extra_files(b):
    """Files a bundle's code loads from its folder that the build brings: apparat's jars, SWT for the SWF viewer."""
    files = []
    if b == 'com.mitator.fdt.core.apparat':
        lib = os.path.join(target, 'apparat')
        for root, _, fs in os.walk(lib):
            for f in fs:
                files.append(('libraries/' + os.path.relpath(os.path.join(root, f), lib).replace(os.sep, '/'),
                              os.path.join(root, f)))
    if b == 'runtime.runner':
        # the platform tests (target/test-classes) and JUnit, for runtime.runner.RunTests
        tests = os.path.join(target, 'test-classes')
        for root, _, fs in os.walk(tests):
            for f in fs:
                files.append(('tests/' + os.path.relpath(os.path.join(root, f), tests).replace(os.sep, '/'),
                              os.path.join(root, f)))
        for f in os.listdir(deps):
            if f.startswith(TEST_LIBRARIES):
                files.append((f, os.path.join(deps, f)))
    if b == 'com.mitator.fdt.ui.swfViewer':
        for f in os.listdir(deps):
            if f.startswith('org.eclipse.swt.gtk.linux'):
                files.append(('linux64/swt-linux.jar', os.path.join(deps, f)))
    return files


def compiled_extensions(b, path, compiled):
    """plugin.xml without the extensions that name a class which does not compile yet (reported)."""
    import xml.etree.ElementTree as ET
    tree = ET.parse(path)
    root = tree.getroot()
    for ext in list(root.findall('extension')):
        missing = sorted({e.get('class').split(':')[0] for e in ext.iter() if e.get('class')} - compiled)
        if missing:
            print('bundles.py: %s: extension %s left out until %s compiles' % (b, ext.get('point'), ', '.join(missing)))
            root.remove(ext)
    return ET.tostring(root, encoding='UTF-8', xml_declaration=True)


def make_optional(src, dst, header):
    """Copies the jar with every clause of the manifest header (Import-Package, Require-Capability) optional."""
    with zipfile.ZipFile(src) as zi, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zo:
        for item in zi.infolist():
            n = item.filename
            if n.startswith('META-INF/') and n.endswith(('.SF', '.RSA', '.DSA')):
                continue
            data = zi.read(n)
            if n == 'META-INF/MANIFEST.MF':
                headers = manifest_headers(data.decode('utf-8'))
                fixed = []
                for k, v in headers:
                    if k == header:
                        parts = re.split(r',(?=(?:[^"]*"[^"]*")*[^"]*$)', v)
                        v = ','.join(p if 'resolution:=' in p else p + ';resolution:=optional' for p in parts)
                    if k != 'Name' and not k.endswith('-Digest'):
                        fixed.append((k, v))
                data = manifest_text(fixed).encode('utf-8')
            zo.writestr(item, data)


if __name__ == '__main__':
    main()
